package com.alterel.func.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixvatra.security.MoSecurityApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Labels of installed apps, read from the PackageManager once and kept.
 */
public class AppLabelCache {
    private static final AppLabelCache instance = new AppLabelCache();
    private final Map<String, String> labels = new ConcurrentHashMap<String, String>();

    public static AppLabelCache getInstance() {
        return instance;
    }

    /**
     * @param info the app's ApplicationInfo when at hand, else null to look it up
     * @return the label, or null when the package is not installed
     */
    public String getLabel(String pkg, ApplicationInfo info) {
        String label = labels.get(pkg);
        if (label == null) {
            PackageManager pm = MoSecurityApplication.getInstance().getPackageManager();
            try {
                if (info == null) {
                    info = pm.getApplicationInfo(pkg, 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            label = String.valueOf(pm.getApplicationLabel(info));
            labels.put(pkg, label);
        }
        return label;
    }
}
