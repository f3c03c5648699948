/*
 * Runnable that stores the ProcessWatcher singleton in the service's backgroundWatcher field and
 * starts it; the service posts it 45 seconds after startup and stops the watcher in onDestroy.
 */
package com.alterel.service;

import com.alterel.watcher.ProcessWatcher;

class BackgroundWatcherInitTask implements Runnable {
    final PermanentService service;

    BackgroundWatcherInitTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.backgroundWatcher = ProcessWatcher.getInstance();
        this.service.backgroundWatcher.start();
    }
}
