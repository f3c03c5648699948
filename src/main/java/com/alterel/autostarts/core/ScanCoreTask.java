/*
 * Runnable started by startScanCore: it lowers its thread to background priority when asked, then
 * runs a full scan over every action in AutostartDefine.ACTIONS with the scanner's CPU budget,
 * saving non-default states afterwards.
 */
package com.alterel.autostarts.core;

import java.util.List;

class ScanCoreTask implements Runnable {
    final AutostartScanner scanner;
    final List packages;
    final ResultListener listener;

    ScanCoreTask(AutostartScanner autostartScanner, List list, ResultListener resultListener) {
        this.scanner = autostartScanner;
        this.packages = list;
        this.listener = resultListener;
    }

    public void run() {
        if (this.scanner.backgroundPriority) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
        this.scanner.scanFull(this.packages, AutostartDefine.ACTIONS, this.listener, this.scanner.timeoutMs, true);
    }
}
