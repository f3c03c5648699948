package com.alterel.util;

import android.app.ActivityManager;
import android.content.Context;

import com.alterel.common.IntentUtil;
import com.ixvatra.security.MoSecurityApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory usage: of the device, and of one package's process.
 */
public class UsageMeter {
    private static final UsageMeter instance = new UsageMeter();

    public static UsageMeter getInstance() {
        return instance;
    }

    /** Percent of memory in use. */
    public int getTotalPercent() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) MoSecurityApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /** The package process's resident memory as a share of the total, 0 when it does not run. */
    public float getPackageRatio(String pkg) {
        int pid = IntentUtil.getPid(pkg);
        long total = IntentUtil.getTotalMemory();
        return pid == 0 || total <= 0 ? 0f : (float) getProcessRss(pid) / total;
    }

    /** VmRSS of /proc/<pid>/status in kB, 0 when unreadable. */
    public long getProcessRss(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    return Long.parseLong(line.substring(6).replace("kB", "").trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return 0;
    }
}
