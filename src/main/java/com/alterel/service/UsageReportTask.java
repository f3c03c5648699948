package com.alterel.service;

import com.alterel.kinfoc.InfocReporter;
import com.alterel.kinfoc.InfocScheduler;
import com.alterel.util.UsageMeter;
import com.ixvatra.security.AppInfo;

import java.util.TimerTask;

/**
 * Sends the usage report when the timer fires, then asks for the next delay.
 */
class UsageReportTask extends TimerTask {
    final PermanentService service;

    UsageReportTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        InfocReporter.report("usage", "ver=" + AppInfo.getVersionCode(this.service)
                + "&mem=" + UsageMeter.getInstance().getTotalPercent());
        InfocScheduler.getInstance().setReported(this.service);
        this.service.reportUsage();
    }
}
