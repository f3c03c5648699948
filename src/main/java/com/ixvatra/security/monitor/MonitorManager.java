/*
 * A single shared receiver that, once started, writes one ScanLog line for each package added or
 * replaced, holding the broadcast action and the package name. start registers it with the
 * application at most once, guarded by the synchronized started flag, which isStarted reports.
 */
package com.ixvatra.security.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alterel.config.AppSettings;
import com.alterel.security.log.ScanLog;
import com.ixvatra.security.MoSecurityApplication;

/**
 * The real-time security monitor: logs each app installed or replaced while it runs. Setting
 * "monitor_enabled" 0 turns it off.
 */
public class MonitorManager extends BroadcastReceiver {
    private static final MonitorManager instance = new MonitorManager();
    private boolean started;

    public static MonitorManager getInstance() {
        return instance;
    }

    /**
     * An unset setting falls back to 1 and counts as enabled, and only the exact value 1 counts as
     * on, so a stored 2 reads as off.
     */
    public boolean isEnabled() {
        return AppSettings.getInstance(MoSecurityApplication.getInstance()).getInt("monitor_enabled", 1) == 1;
    }

    public synchronized boolean isStarted() {
        return this.started;
    }

    public synchronized void start() {
        if (!this.started) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, and without this scheme the filter would
            // match none of them.
            filter.addDataScheme("package");
            MoSecurityApplication.getInstance().registerReceiver(this, filter);
            this.started = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For a package: URI, the scheme-specific part is the package name, so package:com.example
        // logs com.example.
        ScanLog.log("monitor: " + intent.getAction() + " " + intent.getData().getSchemeSpecificPart());
    }
}
