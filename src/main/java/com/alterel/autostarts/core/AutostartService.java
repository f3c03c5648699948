/*
 * onCreate makes a worker HandlerThread whose looper backs the static handler, on which every poll
 * runs. It registers one ActionReceiver for the autostart actions, and again with a package data
 * scheme for the package actions, then starts a MonitorThread. A poll reposts itself while
 * monitoring is true. startMonitor begins the chain, and setInterval switches it to fast polling
 * for a number of rounds. Between polls the service keeps running, the packages of the last poll,
 * and starts, the recent start times per package, which clearStarts resets. onDestroy stops the
 * reposting and quits the worker.
 */
package com.alterel.autostarts.core;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.alterel.process.abnormaldetection.FreqStartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Watches apps start by themselves: ActionReceiver notes the broadcast that may start them, the
 * monitor polls the running processes, counts each new background process as a start of that
 * app (AutostartStats) and hands apps starting too often to FreqStartManager. A process coming to
 * the foreground is an app launch, passed to ForegroundNotifier.
 */
public class AutostartService extends Service {
    /**
     * Delay between polls outside fast rounds: one minute.
     */
    private static final long NORMAL_INTERVAL = 60000;
    /** Starts within this window count towards the threshold. */
    private static final long FREQ_WINDOW = 3600000;
    /**
     * Replaced on each onCreate; every poll is posted here, so pollProcesses runs only on the
     * worker thread.
     */
    static Handler handler;
    /**
     * Stored with each start in onAutoStart on the worker thread; volatile so a value written on
     * another thread is seen there.
     */
    volatile String currentAction;
    int currentActionIndex = -1;
    String foregroundPackage;
    MonitorThread monitor;
    private HandlerThread worker;
    private ActionReceiver actionReceiver;
    private ForegroundNotifier notifier;
    /**
     * Volatile, since setThreshold may run on a thread other than the worker that reads it in
     * onAutoStart.
     */
    private volatile int threshold;
    private int fastInterval;
    private int fastRounds;
    private boolean monitoring;
    /**
     * Null before the first poll, so that poll only fills it and counts no starts.
     */
    private Set<String> running;
    /**
     * Has its own lock because clearStarts can run while the worker updates the lists.
     */
    private final HashMap<String, List<Long>> starts = new HashMap<String, List<Long>>();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            pollProcesses();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread("AutostartService");
        worker.start();
        handler = new Handler(worker.getLooper());
        actionReceiver = new ActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        for (String action : AutostartDefine.ACTIONS) {
            filter.addAction(action);
        }
        IntentFilter packageFilter = new IntentFilter();
        for (String action : AutostartDefine.PACKAGE_ACTIONS) {
            packageFilter.addAction(action);
        }
        // Package broadcasts carry a package: Uri and match only a filter with this scheme, which
        // is why they get a second filter.
        packageFilter.addDataScheme("package");
        register(filter);
        register(packageFilter);
        notifier = new ForegroundNotifier(this);
        monitor = new MonitorThread(this, "AutostartMonitor");
        monitor.start();
    }

    private void register(IntentFilter filter) {
        // From API 33 the flag form is used, marking the receiver exported so broadcasts sent by
        // other apps reach it too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(actionReceiver);
        // monitoring turns false under the lock first, so a poll finishing now cannot repost after
        // the callbacks below are removed.
        synchronized (this) {
            monitoring = false;
        }
        handler.removeCallbacksAndMessages(null);
        worker.quitSafely();
        super.onDestroy();
    }

    int getFreqThreshold() {
        // Five when nothing is stored under freq_threshold.
        return getSharedPreferences("autostart", MODE_PRIVATE).getInt("freq_threshold", 5);
    }

    void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    synchronized void startMonitor() {
        monitoring = true;
        handler.post(poll);
    }

    /** Polls every seconds, rounds times (at once when now), then at the normal interval again. */
    synchronized void setInterval(int seconds, int rounds, boolean now) {
        // For example, setInterval(5, 3, true) polls at once, then three more times 5 s apart,
        // then every 60 s again.
        fastInterval = seconds * 1000;
        fastRounds = rounds;
        // Nothing is posted unless monitoring, so this never starts polling before startMonitor.
        // Removing first keeps a single poll chain.
        if (now && monitoring) {
            handler.removeCallbacks(poll);
            handler.post(poll);
        }
    }

    /** A launch by the user: the app's earlier starts no longer count as too frequent. */
    void clearStarts(String packageName) {
        synchronized (starts) {
            starts.remove(packageName);
        }
    }

    private void pollProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        Set<String> now = new HashSet<String>();
        long time = System.currentTimeMillis();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process's first listed package stands for it; the process name is used when
                // the list is empty.
                String pkg = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
                // now.add is false for a package already seen this poll, so an app with several
                // processes is handled once, by its first listed process.
                if (pkg == null || pkg.equals(getPackageName()) || !now.add(pkg)) {
                    continue;
                }
                // A foreground process counts as a launch only when its package differs from
                // foregroundPackage. A background package absent from the last poll counts as an
                // autostart; for example, last poll {A} and this poll B in the background gives
                // onAutoStart(B).
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (!pkg.equals(foregroundPackage)) {
                        notifier.onAppLaunched(pkg, time);
                    }
                } else if (running != null && !running.contains(pkg) && !pkg.equals(foregroundPackage)) {
                    onAutoStart(pkg, time);
                }
            }
        }
        // When getRunningAppProcesses returns null, running becomes empty, so on the next poll
        // every background package counts as new.
        running = now;
        synchronized (this) {
            // Rescheduling happens under the same lock onDestroy uses to clear monitoring.
            if (monitoring) {
                long delay = NORMAL_INTERVAL;
                if (fastRounds > 0) {
                    fastRounds--;
                    delay = fastInterval;
                }
                handler.postDelayed(poll, delay);
            }
        }
    }

    private void onAutoStart(String packageName, long time) {
        int versionCode;
        try {
            // A package no longer installed is not counted.
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        AutostartStats.addStart(packageName, versionCode, currentAction, time);
        int count;
        synchronized (starts) {
            List<Long> times = starts.get(packageName);
            if (times == null) {
                times = new ArrayList<Long>();
                starts.put(packageName, times);
            }
            times.add(time);
            // Times more than FREQ_WINDOW before this start are dropped. With starts at 0, 10, 20
            // and 30 min and this one at 70 min, only the one at 0 goes (70 > 60), leaving a count
            // of 4.
            for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
                if (time - it.next() > FREQ_WINDOW) {
                    it.remove();
                }
            }
            count = times.size();
        }
        // Each further start inside the window passes the package again with the higher count.
        if (count >= threshold) {
            FreqStartManager.getInstance().add(packageName, count);
        }
    }
}
