/*
 * Process-wide singleton that owns one lazily made scanner and the app list of the latest full
 * scan. scan replaces that list. getData filters a copy of it, scanning first when there is none.
 * remove drops a gone package from it. disableAutostart changes receivers and then calls scan
 * again, so the cache is fresh afterwards. scan, getScanner, remove and getData's copy all take
 * the instance lock.
 */
package com.alterel.autostarts.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alterel.autostarts.data.AutostartRecordStore;
import com.alterel.util.PackageFilter;
import com.ixvatra.security.MoSecurityApplication;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Runs full scans through AutostartScanner, keeps the last one and turns autostart off.
 */
public class AutostartScanWrapper {
    private static AutostartScanWrapper instance;
    private AutostartScanner scanner;
    private List<AutostartApp> apps;

    /**
     * Synchronized, so callers racing on first use still share one instance.
     */
    public static synchronized AutostartScanWrapper getInstance() {
        if (instance == null) {
            instance = new AutostartScanWrapper();
        }
        return instance;
    }

    private synchronized AutostartScanner getScanner(Context context) {
        if (scanner == null) {
            // Built from the application context, so whichever Context a caller passes, the kept
            // scanner is tied to the application and is reused by every later scan.
            scanner = new AutostartScanner(context.getApplicationContext());
        }
        return scanner;
    }

    /** A full scan on the calling thread; non-default states are saved. */
    public synchronized List<AutostartApp> scan(Context context) {
        List<AutostartApp> result = new ArrayList<AutostartApp>();
        AutostartScanner autostartScanner = getScanner(context);
        autostartScanner.scanFull(null, AutostartDefine.ACTIONS, new ResultCollector(autostartScanner, result), -1, true);
        // apps is only set once scanFull has returned, so it never points at a half-filled list.
        apps = result;
        return result;
    }

    /** The apps of the last scan (scanning first if there was none) of the given kind. */
    public List getData(AutostartDefine.AUTOSTART_DATA_TYPE type) {
        List<AutostartApp> all;
        // The null check and a possible scan sit under one lock, so two callers do not both scan.
        // The copy lets the filter loop run without the lock while scan or remove change apps.
        synchronized (this) {
            all = new ArrayList<AutostartApp>(apps != null ? apps : scan(MoSecurityApplication.getInstance()));
        }
        List<AutostartApp> list = new ArrayList<AutostartApp>();
        for (AutostartApp app : all) {
            // ENABLED keeps default-state apps and DISABLED keeps the others. For example, an app
            // with state 2 gives false == false, so it passes DISABLED and fails ENABLED.
            if (type == AutostartDefine.AUTOSTART_DATA_TYPE.ALL
                    || app.isDefaultState() == (type == AutostartDefine.AUTOSTART_DATA_TYPE.ENABLED)) {
                list.add(app);
            }
        }
        return list;
    }

    /**
     * Called from AutostartPackageHandler, which passes only non-null names. The iterator's remove
     * drops every matching entry without a ConcurrentModificationException.
     */
    synchronized void remove(String packageName) {
        if (apps != null) {
            for (Iterator<AutostartApp> it = apps.iterator(); it.hasNext(); ) {
                if (packageName.equals(it.next().packageName)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Turns off the autostart receivers of each package on the calling thread, records it, then
     * rescans for the counts, which leave out what the lite scan leaves out and the app's own
     * package, never turned off.
     */
    public void disableAutostart(Context context, List<String> packageNames, AutostartScanListener listener) {
        PackageManager packageManager = context.getPackageManager();
        listener.onProcessStart(packageNames.size());
        int disabled = 0;
        for (String packageName : packageNames) {
            // The app's own package is never scanned, so it is always reported to the listener as
            // failed.
            AutostartApp app = AutostartDefine.isOwnPackage(packageName) ? null
                    : getScanner(context).scanPackage(packageName, AutostartDefine.ACTIONS);
            boolean ok = app != null;
            if (ok) {
                // A SecurityException on any receiver marks the package failed and skips its
                // record and count, but receivers turned off before it stay off.
                try {
                    for (ReceiverInfo receiver : app.receivers.values()) {
                        packageManager.setComponentEnabledSetting(new ComponentName(packageName, receiver.name),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                    // The record is written only after every receiver call has succeeded; its
                    // description is the current date and time in the default locale format.
                    AutostartRecordStore.getInstance().save(packageName, AutostartRecordStore.TYPE_DISABLED,
                            DateFormat.getDateTimeInstance().format(new Date()));
                    disabled++;
                } catch (SecurityException e) {
                    ok = false;
                }
            }
            listener.onProcessing(packageName, ok);
        }
        // disabled counts only packages reported ok, while result comes from the fresh scan. For
        // example, three names with one failing give disabled 2, whatever the rescan finds.
        AutostartResult result = new AutostartResult();
        for (AutostartApp app : scan(context)) {
            if (PackageFilter.isFiltered(app.packageName) || AutostartDefine.isOwnPackage(app.packageName)) {
                continue;
            }
            if (app.isDefaultState()) {
                result.enabledCount++;
            } else {
                result.disabledCount++;
            }
        }
        // The success flag is true here on every path.
        listener.onProcessFinish(true, disabled, result);
    }
}
