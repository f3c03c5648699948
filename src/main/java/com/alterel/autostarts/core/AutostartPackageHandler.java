package com.alterel.autostarts.core;

import com.alterel.autostarts.data.AutostartDataStore;
import com.alterel.process.abnormaldetection.FreqStartManager;

/**
 * Drops a removed package from the core autostart data: saved state, start statistics,
 * frequent starts and the last scan.
 */
public class AutostartPackageHandler {
    public void handlePackage(String packageName) {
        if (packageName != null) {
            AutostartDataStore.removeState(packageName);
            AutostartDataStore.db().delete("stats", "pkg=?", new String[]{packageName});
            FreqStartManager.getInstance().remove(packageName);
            AutostartScanWrapper.getInstance().remove(packageName);
        }
    }
}
