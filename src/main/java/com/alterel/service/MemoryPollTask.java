/*
 * Self-rescheduling poll that reads a process's /proc status file and reports its resident and
 * peak memory, together with total memory, to GameMemoryReporter.
 */
package com.alterel.service;

import com.alterel.common.IntentUtil;
import com.alterel.ui.game.GameMemoryReporter;
import com.alterel.watcher.BackgroundThread;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class MemoryPollTask implements Runnable {
    final GameTipMonitor monitor;

    MemoryPollTask(GameTipMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // The pid is resolved lazily; if the process is not found, this run ends without
        // reposting, so polling stops until the monitor is started again.
        if (this.monitor.pid == 0) {
            this.monitor.pid = IntentUtil.getPid(this.monitor.packageName);
            if (this.monitor.pid == 0) {
                return;
            }
        }
        try {
            readMemoryStatus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void readMemoryStatus() throws IOException {
        FileInputStream in = null;
        Properties prop = new Properties();
        try {
            in = new FileInputStream("/proc/" + this.monitor.pid + "/status");
            prop.load(in);
            long totalMem = IntentUtil.getTotalMemory();
            String strUsedMem = prop.getProperty("VmRSS");
            String strMaxMem = prop.getProperty("VmHWM");
            if (strUsedMem != null) {
                // Status values read as "1234 kB", so the first space-separated token keeps only
                // the number of kilobytes; an absent field counts as 0 below.
                strUsedMem = strUsedMem.split(" ")[0].trim();
            }
            String maxMem = null;
            if (strMaxMem != null) {
                maxMem = strMaxMem.split(" ")[0].trim();
            }
            long usedMem = strUsedMem != null ? Long.parseLong(strUsedMem) : 0L;
            long maxMemUsed = maxMem != null ? Long.parseLong(maxMem) : 0L;
            GameMemoryReporter.report(this.monitor.packageName, maxMemUsed, usedMem, totalMem);
            // Reposting only after a successful read keeps one pending poll per cycle;
            // GameTipMonitor.stop removes it.
            BackgroundThread.getHandler().postDelayed(this.monitor.pollTask, this.monitor.pollInterval);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
