/*
 * Each poll reads up to 10 running tasks, takes the first one with a top activity as the front,
 * and compares it with the stored top. On a change it records the time in AppLaunchTracker and
 * tells the listener. The task ids seen in the previous poll tell a new task from one brought
 * back. start and stop set the running flag, and run posts itself again on BackgroundThread each
 * second while it is set.
 */
package com.alterel.watcher;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Polls the running tasks every second on the background thread and reports each change of the
 * top task. When no task is left, the package that was on top is reported with task id 0.
 */
public class AppForegroundWatcher implements Runnable {
    static final long INTERVAL = 1000;
    private static AppForegroundWatcher instance;
    private Context context;
    private Listener listener;
    /**
     * Starts with an empty package, so the first poll that finds a task counts as a change.
     */
    private RunningTaskModel top = new RunningTaskModel("", 0);
    private Set<Integer> taskIds = new HashSet<Integer>();
    private boolean running;

    public interface Listener {
        void onForegroundChanged(String currentPackage, String previousPackage, int taskId);
    }

    public static synchronized AppForegroundWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new AppForegroundWatcher();
        }
        // Every call replaces the context with the application context, so the singleton keeps no
        // activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // A second start while running posts nothing, so only one poll loop exists.
        if (!this.running) {
            this.running = true;
            BackgroundThread.getHandler().post(this);
        }
    }

    public synchronized void stop() {
        this.running = false;
        // Removes a pending repost; a run already executing checks running before reposting and
        // then ends.
        BackgroundThread.getHandler().removeCallbacks(this);
    }

    @Override
    public void run() {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10);
        Set<Integer> ids = new HashSet<Integer>();
        RunningTaskModel now = null;
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                ids.add(task.id);
                // getRunningTasks lists the most recent task first, so the first one with a top
                // activity is the front.
                if (now == null && task.topActivity != null) {
                    now = new RunningTaskModel(task.topActivity.getPackageName(), task.id);
                }
            }
        }
        // With no task the previous package is kept with id 0. For a top of ("a", 5) this differs
        // once and reports ("a", "a", 0); the next empty poll compares equal and reports nothing.
        if (now == null) {
            now = new RunningTaskModel(this.top.packageName, 0);
        }
        RunningTaskModel before = this.top;
        if (!now.packageName.equals(before.packageName) || now.taskId != before.taskId) {
            this.top = now;
            // Only real tasks reach the tracker; newTask is true when the id was not seen in the
            // previous poll, for example id 7 after a poll that saw only 5.
            if (now.taskId > 0) {
                AppLaunchTracker.getInstance().onForeground(now.packageName, SystemClock.elapsedRealtime(),
                        !this.taskIds.contains(now.taskId));
            }
            Listener l = this.listener;
            // An empty package name is never reported.
            if (l != null && now.packageName.length() > 0) {
                l.onForegroundChanged(now.packageName, before.packageName, now.taskId);
            }
        }
        // Replaced only after the comparison, so the next poll compares against this one.
        this.taskIds = ids;
        synchronized (this) {
            if (this.running) {
                BackgroundThread.getHandler().postDelayed(this, INTERVAL);
            }
        }
    }
}
