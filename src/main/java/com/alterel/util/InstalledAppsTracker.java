package com.alterel.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the open package checks of one checkInstalledApps run and, once none is open, hands
 * the games found to the callback on the main thread.
 */
class InstalledAppsTracker {
    private final InstalledAppsCallback callback;
    private final List<String> games = new ArrayList<String>();
    private int open;
    private boolean done;

    InstalledAppsTracker(InstalledAppsCallback callback) {
        this.callback = callback;
    }

    synchronized void beginCheck() {
        open++;
    }

    synchronized void addResult(String pkg) {
        if (!games.contains(pkg)) {
            games.add(pkg);
        }
    }

    synchronized void endCheck(String pkg) {
        if (--open == 0 && callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }
    }

    private void deliver() {
        List<String> result;
        synchronized (this) {
            if (open > 0 || done) {
                return;
            }
            done = true;
            result = new ArrayList<String>(games);
        }
        callback.onCheckFinished(result);
    }
}
