package com.alterel.watcher;

/**
 * The top task: its package and task id (0 or less when there is no task).
 */
public class RunningTaskModel {
    public final String packageName;
    public final int taskId;

    public RunningTaskModel(String packageName, int taskId) {
        this.packageName = packageName;
        this.taskId = taskId;
    }
}
