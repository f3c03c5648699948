/*
 * When network access is allowed, reports first_access once per version code; the saved
 * first_access_version blocks repeats, and waited=1 marks a task created with allowedAtStart
 * false.
 */
package com.alterel.service;

import android.content.Context;

import com.alterel.config.AppSettings;
import com.alterel.kinfoc.InfocReporter;
import com.ixvatra.security.AppInfo;
import com.ixvatra.security.main.FirstAccessNetDialogActivity;

import java.util.TimerTask;

/**
 * Reports the first network access of each installed version once, when access is allowed.
 */
class FirstAccessCheckTask extends TimerTask {
    final PermanentService service;
    final boolean allowedAtStart;
    final Context context;

    FirstAccessCheckTask(PermanentService service, boolean allowedAtStart, Context context) {
        this.service = service;
        this.allowedAtStart = allowedAtStart;
        this.context = context;
    }

    @Override
    public void run() {
        AppSettings settings = AppSettings.getInstance(this.context);
        int version = AppInfo.getVersionCode(this.context);
        // Returning before saving leaves the version unsaved, so a later run still reports once
        // access is allowed.
        if (!FirstAccessNetDialogActivity.isNetAccessAllowed(this.context)
                || settings.getLong("first_access_version", 0L) == version) {
            return;
        }
        InfocReporter.report("first_access", "ver=" + version + "&waited=" + (this.allowedAtStart ? 0 : 1));
        // Saved only after reporting, so a new version code reports again; e.g. saved 41, running
        // 42 reports.
        settings.setLong("first_access_version", version);
    }
}
