package com.ixvatra.security.main;

import android.content.Context;

import com.alterel.config.AppSettings;

/**
 * The first-access network dialog's answer: setting "net_access_allowed", 1 (the default)
 * allows network access, 0 forbids it.
 */
public class FirstAccessNetDialogActivity {
    public static boolean isNetAccessAllowed(Context context) {
        return AppSettings.getInstance(context).getInt("net_access_allowed", 1) == 1;
    }
}
