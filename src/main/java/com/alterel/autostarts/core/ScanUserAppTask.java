/*
 * Thread that runs the lite user-app scan for one callback, first dropping to background priority
 * when the scanner asks for it; the returned map is discarded.
 */
package com.alterel.autostarts.core;

class ScanUserAppTask extends Thread {
    final AutostartScanner scanner;
    final ScanCallback callback;

    ScanUserAppTask(AutostartScanner autostartScanner, ScanCallback scanCallback) {
       this.scanner = autostartScanner;
       this.callback = scanCallback;
    }

    public void run() {
        if (this.scanner.backgroundPriority) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
        this.scanner.scanUserAppsLite(callback);
    }
}
