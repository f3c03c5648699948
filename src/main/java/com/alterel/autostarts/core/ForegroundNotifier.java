/*
 * Receives app-launch notifications and, for each launched package, clears its recorded starts on
 * the service and then stores it as the service's foreground package; the other callbacks do
 * nothing.
 */
package com.alterel.autostarts.core;

import android.os.IBinder;
import android.util.Log;

import com.alterel.watcher.IAppLaunchNotify;
import com.alterel.watcher.RunningTaskModel;

class ForegroundNotifier implements IAppLaunchNotify {
    final AutostartService service;

    ForegroundNotifier(AutostartService service) {
        this.service = service;
    }
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onAppLaunched(String pkgname, long time) {
        Log.d("AutostartService", "set fg pkgname:" + pkgname);
        this.service.clearStarts(pkgname);
        this.service.foregroundPackage = pkgname;
    }

    @Override
    public void onAppStateChanged(String packageName, int state, String extra) {
    }

    @Override
    public void onRunningTaskChanged(RunningTaskModel previous, RunningTaskModel current) {

    }
}
