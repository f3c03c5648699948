package com.alterel.util;

import com.ixvatra.security.util.TaskQueue;

/**
 * Runs the refreshes posted to AppInfoCacheMgr's task queue.
 */
class TaskQueueHandler implements TaskQueue.Handler<Runnable> {
    final AppInfoCacheMgr mgr;

    TaskQueueHandler(AppInfoCacheMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void handle(Runnable task) {
        task.run();
    }
}
