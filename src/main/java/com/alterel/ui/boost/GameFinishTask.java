/*
 * Runnable posted by GameBoostCallback on finish that clears the activity's busy flag.
 */
package com.alterel.ui.boost;

class GameFinishTask implements Runnable {
    final GameBoostCallback parent;

    GameFinishTask(GameBoostCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.setBusy(false);
    }
}
