package com.alterel.kinfoc;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvatra.security.main.FirstAccessNetDialogActivity;

/**
 * Spaces usage reports a day apart; the first one, or one already due, goes out after a second.
 * No report is made while network access is not allowed.
 */
public class InfocScheduler {
    static final long INTERVAL = 24 * 3600 * 1000L;
    static final long MIN_DELAY = 1000;
    private static final InfocScheduler instance = new InfocScheduler();

    public static InfocScheduler getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("infoc", Context.MODE_PRIVATE);
    }

    public void requestReportDelay(Context context, ReportDelayListener listener) {
        long delay = 0;
        if (FirstAccessNetDialogActivity.isNetAccessAllowed(context)) {
            long last = prefs(context).getLong("last_report", 0L);
            delay = last == 0 ? MIN_DELAY : Math.max(last + INTERVAL - System.currentTimeMillis(), MIN_DELAY);
        }
        listener.onDelay(delay);
    }

    public void setReported(Context context) {
        prefs(context).edit().putLong("last_report", System.currentTimeMillis()).apply();
    }
}
