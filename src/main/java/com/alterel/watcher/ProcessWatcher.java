/*
 * Each run lists the running app processes, estimates each one's share of total memory from its
 * VmRSS, and starts the permanent service for a process over the limit. A process name is reported
 * at most once for the watcher's life. start and stop set the running flag, and run posts itself
 * again every minute while it is set.
 */
package com.alterel.watcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.alterel.common.IntentUtil;
import com.alterel.service.PermanentService;
import com.alterel.util.UsageMeter;
import com.ixvatra.security.MoSecurityApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks the running processes every minute on the background thread. An app whose resident
 * memory reaches a fifth of the total is handed to the permanent service once (check_type 203).
 */
public class ProcessWatcher implements Runnable {
    /**
     * One minute between polls.
     */
    static final long INTERVAL = 60000;
    static final int LIMIT_PERCENT = 20;
    private static final ProcessWatcher instance = new ProcessWatcher();
    /**
     * Process names already handed over. The set is never cleared, so a name is reported only
     * once.
     */
    private final Set<String> reported = new HashSet<String>();
    private boolean running;

    public static ProcessWatcher getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (!this.running) {
            this.running = true;
            BackgroundThread.getHandler().post(this);
        }
    }

    public synchronized void stop() {
        this.running = false;
        BackgroundThread.getHandler().removeCallbacks(this);
    }

    @Override
    public void run() {
        Context context = MoSecurityApplication.getInstance();
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // With no total or no process list the poll does nothing but post itself again.
        long total = IntentUtil.getTotalMemory();
        if (processes != null && total > 0) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String pkg = process.processName;
                // Skips the app's own processes, names that have a prefix of its package, and
                // processes below the limit. With a total of 2,000,000 and an RSS of 350,000,
                // 350000*100/2000000 = 17 is skipped, while 400,000 gives 20 and passes. An
                // unreadable RSS reads as 0 and is skipped. add returns false for a name seen
                // before.
                if (pkg == null || pkg.startsWith(context.getPackageName())
                        || UsageMeter.getInstance().getProcessRss(process.pid) * 100 / total < LIMIT_PERCENT
                        || !this.reported.add(pkg)) {
                    continue;
                }
                // The process name is passed on as mem_exception_pkg_name.
                context.startService(new Intent(context, PermanentService.class)
                        .putExtra("check_type", 203).putExtra("mem_exception_pkg_name", pkg));
            }
        }
        // The repost is made under the lock, so a stop that has just run is not undone.
        synchronized (this) {
            if (this.running) {
                BackgroundThread.getHandler().postDelayed(this, INTERVAL);
            }
        }
    }
}
