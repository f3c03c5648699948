package com.ixvatra.security.main;

import android.content.Context;

import com.alterel.config.AppSettings;

/**
 * The first-access network dialog's answer: setting "net_access_allowed", 1 (given by the user)
 * allows network access; until it is given (0, the default) nothing goes to the network.
 */
public class FirstAccessNetDialogActivity {
    public static boolean isNetAccessAllowed(Context context) {
        return AppSettings.getInstance(context).getInt("net_access_allowed", 0) == 1;
    }
}
