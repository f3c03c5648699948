package com.alterel.service;

import com.alterel.config.AppSettings;
import com.ixvatra.security.AppInfo;

/**
 * Runs 2 min after a start with a new version code and saves that code.
 */
class RecheckTask implements Runnable {
    final PermanentService service;

    RecheckTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppSettings.getInstance(this.service).setSavedVersionCode(AppInfo.getVersionCode(this.service));
    }
}
