package com.alterel.service;

import com.drarivik.cleaner.receiver.ScheduleReceiverHelper;

/**
 * Runs first on the background thread: keeps the check alarms in step with clock changes until
 * onDestroy releases the helper.
 */
class BackgroundInitTask implements Runnable {
    final PermanentService service;

    BackgroundInitTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ScheduleReceiverHelper.getInstance().init(this.service.getApplicationContext());
    }
}
