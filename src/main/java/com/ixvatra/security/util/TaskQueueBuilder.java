package com.ixvatra.security.util;

/**
 * Builds a TaskQueue.
 */
public class TaskQueueBuilder<T> {
    private TaskQueue.Handler<T> handler;

    public TaskQueueBuilder<T> setHandler(TaskQueue.Handler<T> handler) {
        this.handler = handler;
        return this;
    }

    public TaskQueue<T> build() {
        return new TaskQueue<T>(handler);
    }
}
