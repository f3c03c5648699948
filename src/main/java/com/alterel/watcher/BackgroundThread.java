/*
 * Holds one HandlerThread at background priority and its Handler. Posting through getHandler or
 * execute creates the thread on first use.
 */
package com.alterel.watcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * The app's shared background thread, started on first use.
 */
public class BackgroundThread {
    private static HandlerThread thread;
    private static Handler handler;

    public static synchronized void start() {
        // Also replaces a thread that has died, with a new Handler on its looper.
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static synchronized Handler getHandler() {
        // Starting here means callers always get a handler bound to a live thread.
        start();
        return handler;
    }

    public static void execute(Runnable task) {
        getHandler().post(task);
    }
}
