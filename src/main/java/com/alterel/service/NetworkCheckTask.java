package com.alterel.service;

import com.alterel.kinfoc.KInfocUtil;

/**
 * With a network at hand, starts the usage report cycle.
 */
class NetworkCheckTask implements Runnable {
    final PermanentService service;

    NetworkCheckTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (KInfocUtil.isNetworkAvailable(this.service)) {
            this.service.reportUsage();
        }
    }
}
