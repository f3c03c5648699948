/*
 * Releases the scanner that AutoStartScanTask kept in its static field: detaches its listener,
 * resets its rules and clears the field; nothing happens when no scanner is kept.
 */
package com.alterel.service;

import com.alterel.autostarts.core.AutostartScanner;

/**
 * Releases the service's autostart scanner and the rules it loaded.
 */
class AutoStartCleanupTask implements Runnable {
    final PermanentService service;

    AutoStartCleanupTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AutostartScanner s = AutoStartScanTask.scanner;
        if (s != null) {
            s.setListener(null);
            s.resetRules();
            AutoStartScanTask.scanner = null;
        }
    }
}
