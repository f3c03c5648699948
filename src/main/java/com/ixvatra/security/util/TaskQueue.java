package com.ixvatra.security.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Hands the items posted to it, one after another, to its handler on its own background thread.
 */
public class TaskQueue<T> {
    /** Processes the items of a queue. */
    public interface Handler<T> {
        void handle(T item);
    }

    private final Handler<T> handler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskQueue");
            t.setDaemon(true);
            return t;
        }
    });

    TaskQueue(Handler<T> handler) {
        this.handler = handler;
    }

    public void post(final T item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.handle(item);
            }
        });
    }
}
