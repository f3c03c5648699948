package com.alterel.ui.boost;

class ProcessItemUpdateTask implements Runnable {
    final BoostMainActivity activity;
    final String pkgName;
    final int state;

    ProcessItemUpdateTask(BoostMainActivity activity, String pkgName, int state) {
        this.activity = activity;
        this.pkgName = pkgName;
        this.state = state;
    }

    @Override
    public void run() {
        // The package name becomes the row content, and the state is passed to setState as it is.
        this.activity.mMemoryItem.setContent(this.pkgName);
        this.activity.mMemoryItem.setState(this.state);
    }
}
