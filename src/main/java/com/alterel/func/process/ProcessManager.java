package com.alterel.func.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.alterel.scan.process.ProcessCache;
import com.alterel.util.UsageMeter;
import com.ixvatra.security.MoSecurityApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Running processes, their memory and killing them, through ActivityManager.
 */
public class ProcessManager {
    private static final ProcessManager instance = new ProcessManager();
    private ActivityManager.MemoryInfo memoryInfo;

    public static ProcessManager getInstance() {
        return instance;
    }

    private static Context context() {
        return MoSecurityApplication.getInstance();
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The system memory state now.
     */
    public ActivityManager.MemoryInfo getSnapshot() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager().getMemoryInfo(info);
        return info;
    }

    /**
     * Keeps a snapshot as the memory state the scans work with.
     */
    public synchronized void apply(ActivityManager.MemoryInfo info) {
        memoryInfo = info;
    }

    /**
     * Total memory in bytes of the applied snapshot, 0 before one is applied.
     */
    public synchronized long getTotalMemory() {
        return memoryInfo == null ? 0 : memoryInfo.totalMem;
    }

    /**
     * The running processes. Those of other apps at service importance or lower (background) may
     * be killed by a boost.
     */
    public List<ProcessModel> getRunningProcesses() {
        List<ProcessModel> processes = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager().getRunningAppProcesses();
        if (infos == null) {
            return processes;
        }
        int[] pids = new int[infos.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = infos.get(i).pid;
        }
        Debug.MemoryInfo[] memory = activityManager().getProcessMemoryInfo(pids);
        for (int i = 0; i < pids.length; i++) {
            ActivityManager.RunningAppProcessInfo info = infos.get(i);
            String pkg = info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
            long size = memory != null && memory[i] != null ? memory[i].getTotalPss() * 1024L
                    : UsageMeter.getInstance().getProcessRss(info.pid) * 1024L;
            processes.add(new ProcessModel(pkg, size,
                    info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            && !context().getPackageName().equals(pkg)));
        }
        return processes;
    }

    /**
     * Packages of other apps running started background services, which keep the CPU busy.
     */
    public List<String> getBusyPackages() {
        List<String> packages = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo service : activityManager().getRunningServices(Integer.MAX_VALUE)) {
            String pkg = service.service.getPackageName();
            if (service.started && !service.foreground && !context().getPackageName().equals(pkg)
                    && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        return packages;
    }

    /**
     * Kills the package's background processes and drops it from ProcessCache.
     */
    public void kill(String packageName) {
        activityManager().killBackgroundProcesses(packageName);
        ProcessCache.getInstance().removeProcess(packageName);
    }
}
