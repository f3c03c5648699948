package com.alterel.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class PackageUtils {
    public static final int SYSTEM_APP = 1;
    public static final int UPDATED_SYSTEM_APP = 2;

    /** For a system package: whether it is the shipped one or an update of it. */
    public static int getSystemAppType(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? UPDATED_SYSTEM_APP : SYSTEM_APP;
    }
}
