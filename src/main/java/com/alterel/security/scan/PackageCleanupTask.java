/*
 * Runnable that passes one package name, in order, to three autostart components: the rules
 * storage singleton, the record store singleton, and a package handler built for this run.
 */
package com.alterel.security.scan;

import com.alterel.autostarts.core.AutostartPackageHandler;
import com.alterel.autostarts.data.AutoStartRulesStorage;
import com.alterel.autostarts.data.AutostartRecordStore;

class PackageCleanupTask implements Runnable {
    final InstallMonitorReceiver receiver;
    final String packageName;

    PackageCleanupTask(InstallMonitorReceiver receiver, String packageName) {
        this.receiver = receiver;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        AutoStartRulesStorage.getInstance().handlePackage(packageName);
        AutostartRecordStore.getInstance().handlePackage(packageName);
        // A new handler is constructed on each run rather than shared between runs.
        AutostartPackageHandler core = new AutostartPackageHandler();
        core.handlePackage(packageName);
    }
}
