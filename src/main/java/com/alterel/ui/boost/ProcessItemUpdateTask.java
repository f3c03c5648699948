package com.alterel.ui.boost;

class ProcessItemUpdateTask implements Runnable {
    final BoostMainActivity activity;
    final String pkgName;
    final int count;

    ProcessItemUpdateTask(BoostMainActivity activity, String pkgName, int count) {
        this.activity = activity;
        this.pkgName = pkgName;
        this.count = count;
    }

    @Override
    public void run() {
        // The package name becomes the row content, and the count is passed to setState as it is.
        this.activity.mMemoryItem.setContent(this.pkgName);
        this.activity.mMemoryItem.setState(this.count);
    }
}
