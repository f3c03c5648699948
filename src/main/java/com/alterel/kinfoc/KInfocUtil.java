/*
 * Reads device and network facts for reports through system services: the mobile country code,
 * this package's version name, and whether the active network is connected, or connected over
 * Wi-Fi; a missing service or value gives "" or false.
 */
package com.alterel.kinfoc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Device and network facts sent with reports.
 */
public class KInfocUtil {
    /** The mobile country code of the network (else of the SIM), "" when unknown. */
    public static String getMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        // The operator string starts with the three-digit country code, so one shorter than 3 is
        // unusable and the SIM operator is tried; e.g. "123456" gives "123".
        if (tm != null && (op == null || op.length() < 3)) {
            op = tm.getSimOperator();
        }
        return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /** The version name of the context's package, "" when unknown. */
    public static String getVersionName(Context context, Class<? extends Context> cls) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Shared by both network checks; null when there is no connectivity service or no active
     * network.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Wi-Fi needs both a connection and the Wi-Fi type, so a Wi-Fi network that is still
        // connecting gives false.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
