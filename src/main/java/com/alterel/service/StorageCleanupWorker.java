/*
 * Runnable, run on its own thread, that calls the service's cleanBackupFolders through the owning
 * StorageCleanupTask.
 */
package com.alterel.service;

class StorageCleanupWorker implements Runnable {
    final StorageCleanupTask task;

    StorageCleanupWorker(StorageCleanupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.service.cleanBackupFolders();
    }
}
