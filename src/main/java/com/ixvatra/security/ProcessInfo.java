package com.ixvatra.security;

import android.app.Application;

/**
 * Which of the app's processes this is, from the process name: the package name for the UI,
 * with ":service", ":float" or ":crash" for the others.
 */
public class ProcessInfo {
    private static boolean is(String suffix) {
        return (MoSecurityApplication.getInstance().getPackageName() + suffix)
                .equals(Application.getProcessName());
    }

    public static boolean isUiProcess() {
        return is("");
    }

    public static boolean isServiceProcess() {
        return is(":service");
    }

    public static boolean isFloatProcess() {
        return is(":float");
    }

    public static boolean isCrashProcess() {
        return is(":crash");
    }
}
