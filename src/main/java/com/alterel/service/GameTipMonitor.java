/*
 * Holds the state for polling one game's memory: the package, a poll interval read once from
 * GameTipHelper, and a pid that MemoryPollTask fills in lazily. start posts the poll task to the
 * background thread; stop removes it and records the tip time.
 */
package com.alterel.service;

import com.alterel.ui.game.GameTipHelper;
import com.alterel.watcher.BackgroundThread;

class GameTipMonitor {
    final PermanentService service;
    Runnable pollTask;
    String packageName;
    long pollInterval;
    /**
     * Zero means not yet resolved; MemoryPollTask looks it up when it runs and finds it still
     * zero.
     */
    int pid;

    GameTipMonitor(PermanentService service, String packageName) {
        this.service = service;
        this.pollTask = new MemoryPollTask(this);
        this.packageName = packageName;
        this.pollInterval = GameTipHelper.getPollInterval();
    }

    public void start() {
        if (this.pollTask != null) {
            BackgroundThread.getHandler().post(this.pollTask);
        }
    }

    public void stop() {
        if (this.pollTask != null) {
            BackgroundThread.getHandler().removeCallbacks(this.pollTask);
            this.service.updateGameTipTime();
        }
    }
}
