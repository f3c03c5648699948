/*
 * Runnable that clears the activity's busy flag after autostart disabling finishes;
 * BoostAutostartCallback posts it to the UI thread.
 */
package com.alterel.ui.boost;

class AutostartFinishTask implements Runnable {
    final BoostAutostartCallback parent;

    AutostartFinishTask(BoostAutostartCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.setBusy(false);
    }
}
