/*
 * Static helpers that read device, package, process, storage and memory details, start other apps
 * or pages, and write or delete files. Most of them work through the application context of
 * MoSecurityApplication, which context() returns. getUuid keeps its value in the "settings"
 * preferences, and getTotalMemory reads /proc/meminfo before falling back to ActivityManager.
 */
package com.alterel.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.drarivik.cleaner.bean.StorageInfo;
import com.ixvatra.security.MoSecurityApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.UUID;

/**
 * Device, package, file and intent helpers used across the app.
 */
public class IntentUtil {

    private static Context context() {
        return MoSecurityApplication.getInstance().getApplicationContext();
    }

    /**
     * Deletes the file, or the directory with everything in it; with a filter, only the entries
     * it accepts are deleted.
     */
    public static void deleteFile(File file, FileFilter filter) {
        // Children go first because a directory must be empty before delete succeeds; with a
        // filter, a directory is removed only when the filter accepts it and it has ended up
        // empty, e.g. a filter accepting only ".tmp" names leaves every directory in place.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the directory can't be listed; then only the directory
            // itself is tried.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, filter);
                }
            }
        }
        if (filter == null || filter.accept(file)) {
            file.delete();
        }
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null; "" stands for an absent id.
        return id == null ? "" : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The distribution channel: the "channel" meta-data of the application, "0" when it has none.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value is turned into text whatever type it was stored as; an unknown
            // package and a missing key both end in "0".
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * The id of this installation, made once and kept in the settings.
     */
    public static String getUuid() {
        // Shares the "settings" file with AppSettings; the id is made on the first call and the
        // same one is returned afterward until the app's data is cleared.
        SharedPreferences prefs = context().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getClientId(MoSecurityApplication app) {
        // The 36-character UUID loses its four dashes and becomes 32 hex characters.
        return getUuid().replace("-", "");
    }

    public static StorageInfo getDataStorageInfo() {
        return getStorageInfo(Environment.getDataDirectory());
    }

    public static StorageInfo getStorageInfo(File file) {
        // null for a null or missing file.
        if (file == null || !file.exists()) {
            return null;
        }
        StorageInfo info = new StorageInfo();
        info.totalSize = file.getTotalSpace();
        // Usable space counts only the bytes this app may write, which can be less than the free
        // space.
        info.freeSize = file.getUsableSpace();
        return info;
    }

    public static String getInstallerName(PackageManager pm, String pkg, String def) {
        try {
            // def is returned both when no installer is recorded and when the package is unknown,
            // which getInstallerPackageName signals with IllegalArgumentException.
            String installer = pm.getInstallerPackageName(pkg);
            return installer == null ? def : installer;
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * The label of the default home screen app, or "" when there is none.
     */
    public static String getLauncherName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? "" : String.valueOf(info.loadLabel(pm));
    }

    /**
     * This app's version code.
     */
    public static int getMsVersion() {
        try {
            // 0 when this package's own info can't be found.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The pid of the running process named after the package, 0 when it does not run.
     */
    public static int getPid(String pkg) {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first process whose name equals the package is taken; a process with another
                // name, such as "pkg:remote", is not matched.
                if (process.processName != null && process.processName.equals(pkg)) {
                    return process.pid;
                }
            }
        }
        return 0;
    }

    /**
     * Total memory in kB, from /proc/meminfo, else from ActivityManager.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // "MemTotal:" is 9 characters, so substring(9) leaves the value, e.g.
                    // "MemTotal:  3882924 kB" becomes "  3882924 " and then 3882924.
                    return Long.parseLong(line.substring(9).replace("kB", "").trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        // Reached when the file can't be read, has no MemTotal line or its number doesn't parse;
        // totalMem is in bytes, so dividing by 1024 keeps the result in kB.
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / 1024;
    }

    public static boolean isInstalledOnSdCard(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isUpdatedSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public static void launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // null when the package is not installed or has no launcher activity; then nothing is
        // started.
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such
            // as the application's.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no app handles the URL, startActivity throws ActivityNotFoundException to the
        // caller.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static double randomDouble() {
        return Math.random();
    }

    /**
     * Sets this app's launcher activities back to enabled, so a hidden icon shows again.
     */
    public static void refreshIcons() {
        PackageManager pm = context().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        // MATCH_DISABLED_COMPONENTS puts disabled launcher activities in the result, which are the
        // ones that need enabling; DONT_KILL_APP keeps this process running while its components
        // change.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, PackageManager.MATCH_DISABLED_COMPONENTS)) {
            pm.setComponentEnabledSetting(new ComponentName(info.activityInfo.packageName, info.activityInfo.name),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Pushes the app's dynamic shortcuts to the launcher again.
     */
    public static void refreshShortcuts() {
        ShortcutManager manager = context().getSystemService(ShortcutManager.class);
        // Nothing is pushed when the list is empty; updateShortcuts matches by id, so only
        // shortcuts already published change.
        if (manager != null && !manager.getDynamicShortcuts().isEmpty()) {
            manager.updateShortcuts(manager.getDynamicShortcuts());
        }
    }

    public static void writeToFile(String text, File file) throws IOException {
        File parent = file.getParentFile();
        // Missing parent directories are made first; the text is written as UTF-8 and replaces
        // whatever the file held before.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(text);
        }
    }
}
