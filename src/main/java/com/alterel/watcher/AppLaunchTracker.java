package com.alterel.watcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * When each package came to the front (SystemClock.elapsedRealtime) and whether it came in a new
 * task, that is, was launched rather than brought back.
 */
public class AppLaunchTracker {
    private static final AppLaunchTracker instance = new AppLaunchTracker();
    private final Map<String, Long> startTimes = new HashMap<String, Long>();
    private final Set<String> launched = new HashSet<String>();

    public static AppLaunchTracker getInstance() {
        return instance;
    }

    synchronized void onForeground(String pkg, long time, boolean newTask) {
        this.startTimes.put(pkg, time);
        if (newTask) {
            this.launched.add(pkg);
        } else {
            this.launched.remove(pkg);
        }
    }

    /** 0 when the package is not tracked. */
    public synchronized long getStartTime(String pkg) {
        Long time = this.startTimes.get(pkg);
        return time == null ? 0 : time;
    }

    public synchronized boolean isRecentLaunch(String pkg) {
        return this.launched.contains(pkg);
    }

    public synchronized void clear(String pkg) {
        this.startTimes.remove(pkg);
        this.launched.remove(pkg);
    }
}
