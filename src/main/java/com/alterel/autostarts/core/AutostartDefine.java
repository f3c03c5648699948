package com.alterel.autostarts.core;

import com.ixvatra.security.MoSecurityApplication;

import java.util.Arrays;
import java.util.List;

/**
 * The broadcast actions that make an app start by itself, in the order of the
 * autostart_action_* labels; an action's index is its bit in AutostartUtils.
 */
public class AutostartDefine {
    public enum AUTOSTART_DATA_TYPE {
        /** Apps that still start by themselves. */
        ENABLED,
        /** Apps whose autostart is off. */
        DISABLED,
        ALL
    }

    public static final String[] ACTIONS = {
            "android.intent.action.BOOT_COMPLETED",
            "android.net.conn.CONNECTIVITY_CHANGE",
            "android.intent.action.MEDIA_EJECT",
            "android.intent.action.MEDIA_MOUNTED",
            "android.intent.action.PACKAGE_CHANGED",
            "android.intent.action.PACKAGE_ADDED",
            "android.intent.action.PACKAGE_REMOVED",
            "android.intent.action.PACKAGE_REPLACED",
            "android.intent.action.ANY_DATA_STATE",
            "android.intent.action.NEW_OUTGOING_CALL",
            "android.intent.action.PHONE_STATE",
            "android.intent.action.USER_PRESENT",
            "android.net.wifi.STATE_CHANGE",
            "android.net.wifi.WIFI_STATE_CHANGED",
            "android.intent.action.TIME_SET",
            "android.bluetooth.adapter.action.STATE_CHANGED",
            "android.intent.action.ACTION_POWER_CONNECTED",
            "android.intent.action.ACTION_POWER_DISCONNECTED",
            "com.sec.android.intent.action.HOME_RESUME",
            "com.sec.android.app.memo.VERIFY_SAMSUNGACCOUNT"};

    /** Package broadcasts: only delivered with a package: data Uri. */
    public static final String[] PACKAGE_ACTIONS = {ACTIONS[4], ACTIONS[5], ACTIONS[6], ACTIONS[7]};

    /** A receiver also listening for one of these is a widget or device admin: never turned off. */
    public static final String[] IGNORED_ACTIONS = {
            "android.appwidget.action.APPWIDGET_UPDATE",
            "android.app.action.DEVICE_ADMIN_ENABLED"};

    public static List getKnownActions() {
        return Arrays.asList(ACTIONS);
    }

    public static boolean isOwnPackage(String packageName) {
        return MoSecurityApplication.getInstance().getPackageName().equals(packageName);
    }
}
