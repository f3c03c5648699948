package com.platform.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixvatra.security.MoSecurityApplication;

public class PlatformSupport {
    /** Turning other apps' receivers off needs the component-state permission granted. */
    public static boolean isSupported() {
        Context context = MoSecurityApplication.getInstance();
        return context.getPackageManager().checkPermission(Manifest.permission.CHANGE_COMPONENT_ENABLED_STATE,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
