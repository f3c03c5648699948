package com.alterel.process.abnormaldetection;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alterel.func.process.ProcessItem;
import com.alterel.func.process.ProcessManager;
import com.ixvatra.security.MoSecurityApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the abnormal processes of the last detection: apps whose services crash or wait to be
 * restarted.
 */
public class AbnormalProcessManager {
    private static List<ProcessItem> processes = new ArrayList<>();

    /**
     * Finds the abnormal processes through ActivityManager, one per app, and keeps them.
     */
    public static synchronized List<ProcessItem> detect() {
        Context context = MoSecurityApplication.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ProcessItem> found = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            String pkg = service.service.getPackageName();
            if ((service.crashCount > 0 || service.restarting != 0) && !context.getPackageName().equals(pkg)
                    && !packages.contains(pkg)) {
                packages.add(pkg);
                ApplicationInfo info = new ApplicationInfo();
                info.packageName = pkg;
                info.processName = service.process;
                found.add(new ProcessItem(info));
            }
        }
        processes = found;
        return new ArrayList<>(found);
    }

    public static synchronized List<ProcessItem> getAbnormalProcesses() {
        return new ArrayList<>(processes);
    }

    /**
     * Kills the kept abnormal processes; none is kept afterwards.
     */
    static synchronized void killAll() {
        for (ProcessItem item : processes) {
            ProcessManager.getInstance().kill(item.getProcessInfo().packageName);
        }
        processes = new ArrayList<>();
    }
}
