package com.alterel.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixvatra.security.MoSecurityApplication;

/**
 * Finds the package of the default home screen app.
 */
public class LauncherUtil {
    private static final LauncherUtil instance = new LauncherUtil();
    private String launcherPackage;

    public static LauncherUtil getInstance() {
        return instance;
    }

    /**
     * @param refresh look it up again instead of giving the one found before
     * @return the package, "" when there is no default home app
     */
    public synchronized String getLauncherPackage(boolean refresh) {
        if (launcherPackage == null || refresh) {
            PackageManager pm = MoSecurityApplication.getInstance().getPackageManager();
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            launcherPackage = info == null || info.activityInfo == null ? ""
                    : info.activityInfo.packageName;
        }
        return launcherPackage;
    }
}
