/*
 * Copies a bundled native watchdog binary into the app's cache directory, makes it executable and
 * starts it as a separate process with a query-string argument. buildWatchdogArgs assembles that
 * argument from an app id, the system locale and a Base64 block holding the device id, the app
 * version code and the OS release. Nothing runs unless EnvConfig enables the watchdog and a cache
 * directory exists.
 */
package com.alterel.service;

import android.os.Build;
import android.util.Base64;

import com.app.env.EnvConfig;
import com.alterel.common.IntentUtil;
import com.alterel.lite_cn.R;
import com.drarivik.duba.util.ShellUtil;
import com.ixvatra.security.AppInfo;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.CacheDirs;
import com.ixvatra.security.update.UpdateEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

class WatchdogLauncherTask implements Runnable {
    final PermanentService service;

    WatchdogLauncherTask(PermanentService service) {
        this.service = service;
    }

    private String buildWatchdogArgs() {
        // Example before encoding: uuid=abc&version=120&osversion=4.4.
        String cfg = "uuid=" + IntentUtil.getUuid() + "&version=" + AppInfo.getVersionCode(service.getApplicationContext()) + "&osversion=" + Build.VERSION.RELEASE;
        Locale locale = this.service.getApplicationContext().getResources().getConfiguration().locale;
        StringBuilder args = new StringBuilder();
        args.append("?app_id=").append("YOUR_APP_ID");
        args.append("&syslang=").append(locale.toString());
        // Base64.DEFAULT wraps lines at 76 characters and appends a newline, and those line breaks
        // become part of the argument.
        args.append("&q=").append(Base64.encodeToString(cfg.getBytes(), Base64.DEFAULT));
        return args.toString();
    }

    @Override
    public void run() {
        MoSecurityApplication app = MoSecurityApplication.getInstance();
        if (EnvConfig.isWatchdogEnabled()) {
            File cacheDir = CacheDirs.getCacheDir(app);
            if (cacheDir != null) {
                File watchdog = new File(CacheDirs.normalizePath(cacheDir.getAbsolutePath()) + "kwatchdog");
                UpdateEnvironment.getInstance().copyRawResource(R.raw.kwatchdog, watchdog, app);
                // Mode 755 lets the app execute the copied file; without it exec fails with
                // IOException.
                ShellUtil.chmod(watchdog.getAbsolutePath(), "755");
                try {
                    // On ICE_CREAM_SANDWICH_MR1 and older the Process is kept so onDestroy can
                    // destroy it; newer versions pass an extra "0" argument and keep no handle, so
                    // onDestroy cannot stop that process.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        String[] args = {watchdog.getCanonicalPath(), buildWatchdogArgs()};
                        this.service.watchdogProcess = Runtime.getRuntime().exec(args);
                        return;
                    }
                    String[] args = {watchdog.getCanonicalPath(), buildWatchdogArgs(), "0"};
                    Runtime.getRuntime().exec(args);
                } catch (IOException e) {
                }
            }
        }
    }
}
