package com.alterel.service;

import android.content.Intent;

import com.alterel.autostarts.core.AutostartScanner;
import com.alterel.autostarts.core.AutostartService;
import com.alterel.autostarts.core.ResultListener;
import com.alterel.security.log.ScanLog;

import java.util.List;

/**
 * Starts the autostart monitor service and the full autostart scan at background priority; the
 * scanner saves the non-default states it finds. The running scanner is kept until AutoStartCleanupTask drops it.
 */
class AutoStartScanTask implements Runnable, ResultListener {
    static AutostartScanner scanner;
    final PermanentService service;
    private int found;

    AutoStartScanTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.startService(new Intent(this.service, AutostartService.class));
        AutostartScanner s = new AutostartScanner(this.service.getApplicationContext());
        s.setListener(this);
        s.setBackgroundPriority(true);
        scanner = s;
        s.startScanCore();
    }

    @Override
    public void onResult(List result, boolean isFinal) {
        if (result != null) {
            this.found += result.size();
        }
        if (isFinal) {
            ScanLog.log("service autostart scan: " + this.found + " apps");
        }
    }
}
