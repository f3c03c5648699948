package com.alterel.func.process;

import android.app.ActivityManager;

/**
 * The system memory now, from ActivityManager.
 */
public class ProcessMemoryInfo {

    public static long getTotalMemory() {
        return ProcessManager.getInstance().getSnapshot().totalMem;
    }

    /**
     * Used memory as a percent of total, 0 when the total is unknown.
     */
    public static int getUsedPercent() {
        ActivityManager.MemoryInfo info = ProcessManager.getInstance().getSnapshot();
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
