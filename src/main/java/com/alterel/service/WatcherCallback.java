package com.alterel.service;

import android.os.Handler;

import com.alterel.watcher.AppForegroundWatcher;

/**
 * Runs each foreground change on the service's worker thread, except while the service is
 * paused.
 */
class WatcherCallback implements AppForegroundWatcher.Listener {
    final PermanentService service;

    WatcherCallback(PermanentService service) {
        this.service = service;
    }

    @Override
    public void onForegroundChanged(String currentPackage, String previousPackage, int taskId) {
        Handler handler = this.service.workerHandler;
        if (handler != null && !this.service.paused) {
            handler.post(new ForegroundStateTask(this, currentPackage, previousPackage, taskId, handler));
        }
    }
}
