/*
 * Runnable that starts a new thread running StorageCleanupWorker, so folder deletion stays off the
 * handler's thread.
 */
package com.alterel.service;

class StorageCleanupTask implements Runnable {
    final PermanentService service;

    StorageCleanupTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        new Thread(new StorageCleanupWorker(this)).start();
    }
}
