/*
 * Receives the report delay from InfocScheduler and, when it is positive, makes the service
 * schedule its one-shot usage report timer; a zero or negative delay schedules nothing.
 */
package com.alterel.service;

import com.alterel.kinfoc.ReportDelayListener;

class ReportListener implements ReportDelayListener {
    final PermanentService service;

    ReportListener(PermanentService service) {
        this.service = service;
    }

    @Override
    public void onDelay(long interval) {
        if (interval > 0) {
            this.service.scheduleTimer(interval);
        }
    }
}
