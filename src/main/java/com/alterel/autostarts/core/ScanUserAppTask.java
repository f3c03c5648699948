package com.alterel.autostarts.core;

class ScanUserAppTask extends Thread {
    final AutostartScanner scanner;
    final ScanCallback listener;

    ScanUserAppTask(AutostartScanner autostartScanner, ScanCallback scanCallback) {
       this.scanner = autostartScanner;
       this.listener = scanCallback;
    }

    public void run() {
        // Same priority rule as the full scan.
        if (this.scanner.highPriority) {
            android.os.Process.setThreadPriority(10);
        }
        // The returned map is discarded; results go through the callback.
        this.scanner.scanUserAppsLite(listener);
    }
}
