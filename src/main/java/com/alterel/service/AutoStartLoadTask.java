/*
 * Runnable that loads the autostart data cache singleton; PermanentService posts it to the
 * background thread when the autostart feature is available.
 */
package com.alterel.service;

import com.alterel.autostarts.data.AutostartDataCache;

class AutoStartLoadTask implements Runnable {
    final PermanentService service;

    AutoStartLoadTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AutostartDataCache.getInstance().load();
    }
}
