/*
 * Writes operation logs and a device snapshot to files under the app data logs directory. The
 * single eagerly created instance registers a package-added receiver, and it builds its
 * java.util.logging Logger lazily on the first write or writeSystemInfo call. The logger's file
 * name depends on which process is running. The static logUser, logDebug and logInfo helpers
 * format a tag and message and pass them to write, which logs only while external storage is
 * mounted. writeSystemInfo gathers device, build, root, settings and storage values into one text
 * file.
 */
package com.alterel.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.SystemProperties;

import com.alterel.common.IntentUtil;
import com.alterel.common.LauncherUtil;
import com.alterel.common.NetworkUtil;
import com.alterel.common.StorageList;
import com.alterel.config.AppSettings;
import com.drarivik.cleaner.bean.StorageInfo;
import com.ixvatra.security.AppPaths;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.ProcessInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * CM操作log功能，记录一些功能操作到log文件中
 *
 */
public class OpLog {

    public static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Holds both the rotating log files and system.info; initLogger creates it when missing.
     */
    public static File logDir = new File(AppPaths.getDataDir(), "logs");

    public static File infoFile = new File(logDir, "system.info");

    private static OpLog instance = new OpLog();

    OpLogReceiver receiver;

    boolean initialized = false;

    Context context = MoSecurityApplication.getInstance().getApplicationContext();

    FileHandler fileHandler = null;

    Logger logger = null;

    /**
     * Runs once, when the class loads and builds the singleton, and registers on the application
     * context.
     */
    private OpLog() {
        registerReceiver();
    }

    private void registerReceiver() {
        //注册安装应用接收器
        if (this.receiver == null) {
            this.receiver = new OpLogReceiver(this);
            IntentFilter filter = new IntentFilter();
            // Matches package-added broadcasts; the package data scheme is needed because these
            // intents carry a package: URI.
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addDataScheme("package");
            this.context.registerReceiver(this.receiver, filter);
        }

    }

    private synchronized void initLogger() {
        //如果初始化过，直接返回
        if (logger != null || initialized) {
            return;
        }

        try {
            if (!logDir.exists()) {
                if (logDir.mkdirs()) {
                    System.err.println("CM LOG");
                }
            }

            LogFormatter formatter = new LogFormatter();            

            String suffix;
            String loggerName;
            // Each process gets its own file prefix and logger name, so processes do not share
            // rotating files; %g becomes the rotation number.
            if (ProcessInfo.isCrashProcess()) {
                suffix = "/CRAP%g.xlog";
                loggerName = "cm.log.crapro";
            } else if (ProcessInfo.isFloatProcess()) {
                suffix = "/FLOP%g.xlog";
                loggerName = "cm.log.floatpro";
            } else if (ProcessInfo.isServiceProcess()) {
                suffix = "/SERP%g.xlog";
                loggerName = "cm.log.servpro";
            } else if (ProcessInfo.isUiProcess()) {
                suffix = "/UIPro%g.xlog";
                loggerName = "cm.log.uipro";
            } else {
                suffix = "/%g.xlog";
                loggerName = "cm.log.default";
            }
            
            // Rotates across 3 files of up to 512 * 1000 = 512,000 bytes each and appends to
            // existing files; with the UI suffix these are UIPro0.xlog to UIPro2.xlog.
            fileHandler = new FileHandler(logDir.getAbsolutePath() + suffix,
                    512 * 1000, 3, true);
            fileHandler.setLevel(Level.ALL);
            fileHandler.setFormatter(formatter);
            logger = Logger.getLogger(loggerName);

            logger.addHandler(fileHandler);

        } catch (Exception e) {
            fileHandler = null;
            logger = null;
            throw new IllegalStateException(
                    "cm operation logger init faild!");
        }

    }

    synchronized public static OpLog getInstance() {
        return instance;
    }

    /**
     * Rewrites system.info only while external storage is mounted. initLogger runs first, and any
     * exception, including an init failure, cancels the whole snapshot without notice.
     */
    public void writeSystemInfo() {
        try {
            initLogger();

            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                Context context = MoSecurityApplication.getInstance().getApplicationContext();
                StringBuilder infobuilder = new StringBuilder();
                infobuilder.append("DeviceModel:  "
                        + SystemProperties.get("ro.product.model",
                                "unknown")
                        + "\n");
                infobuilder.append("fingerprint:   "
                        + SystemProperties.get("ro.build.fingerprint",
                                "unknown")
                        + "\n");
                infobuilder.append("SystemVersion:"
                        + SystemProperties.get("ro.build.version.release",
                                "unknown")
                        + "\n");

                infobuilder.append("Root:         "
                        + com.ixvatra.security.root.RootHelper.getInstance().hasRoot()
                        + "\n");
                infobuilder.append("checkRoot:    "
                        + com.ixvatra.security.root.RootHelper.getInstance().checkRoot()
                        + "\n");
                infobuilder.append("Launcher:     "
                        + IntentUtil.getLauncherName(context)
                        + "\n");
                infobuilder.append("Launcher Pkg:     "
                        + LauncherUtil.getInstance().getLauncherPackage(false) + "\n");
                infobuilder.append("CMVersion:    "
                        + com.alterel.kinfoc.KInfocUtil.getVersionName(context,
                                context.getClass())
                        + "\n");
                infobuilder.append("msver:        "
                        + Integer.toString(IntentUtil.getMsVersion()) + "\n");
                infobuilder.append("aid:          "
                        + IntentUtil.getAndroidId()
                        + "\n");
                infobuilder.append("prodid:       " + 1 + "\n");
                infobuilder.append("lang:         "
                        + NetworkUtil.getLanguage(context)
                        + "\n");
                infobuilder.append("cn:           "
                        + IntentUtil.getChannel()
                        + "\n");
                infobuilder.append("sdk:          "
                        + SystemProperties.get("ro.build.version.sdk",
                                "unknown")
                        + "\n");
                infobuilder.append("isCmInstalledOnSd:"
                        + isInstalledOnSdCard(context)
                        + "\n");
                infobuilder.append("CampaignTracking:  "
                        + AppSettings.getInstance(context).getCampaignTracking()
                        + "\n");
                infobuilder.append("mcc:           "
                        + com.alterel.kinfoc.KInfocUtil.getMcc(context)
                        + "\n");
                infobuilder.append("firstInstTime: "
                        + AppSettings.getInstance(context).getFirstInstallTime()
                        + "\n");

                appendDiskInfo(infobuilder);
                appendSdCardInfo(infobuilder);

                IntentUtil.writeToFile(infobuilder.toString(), infoFile);
            }
        } catch (Exception e) {

        }
    }

    private void appendDiskInfo(StringBuilder builder) {
        StorageInfo diskInfo = IntentUtil.getDataStorageInfo();
        if (diskInfo != null) {
            builder.append("/data size:   "
                    + diskInfo.totalSize + "\n");
            builder.append("/data free:   "
                    + diskInfo.freeSize + "\n");
        }

    }

    private void appendSdCardInfo(StringBuilder builder) {
        StorageList sd = new StorageList();

        // Reports at most the first two mounted paths as sd0 and sd1. A path whose info is null
        // adds no lines but still uses up its index.
        List<String> paths = sd.getMountedPaths();
        int maxNum = 2;
        for (int i = 0; i < maxNum && i < paths.size(); i++) {
            File file = new File(paths.get(i));

            StorageInfo diskInfo = IntentUtil.getStorageInfo(file);
            if (diskInfo != null) {
                builder.append("sd" + i + " size:     "
                        + diskInfo.totalSize + "\n");
                builder.append("sd" + i + " free:     "
                        + diskInfo.freeSize + "\n");
            }
        }

    }

    /**
     * Reports false when the application info is unavailable.
     */
    private static boolean isInstalledOnSdCard(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();

        if (appInfo != null) {
            return IntentUtil.isInstalledOnSdCard(appInfo);
        }

        return false;
    }

    /**
     * The three helpers differ only in the marker: [tag][U]/ msg, [tag][D]/ msg, or [tag]/ msg
     * with none. All of them are logged at INFO level.
     */
    public static void logUser(String tag, String msg) {
        getInstance().write(String.format("[%s][U]/ %s", tag, msg));
    }

    public static void logDebug(String tag, String msg) {
        getInstance().write(String.format("[%s][D]/ %s", tag, msg));
    }

    public static void logInfo(String tag, String msg) {
        getInstance().write(String.format("[%s]/ %s", tag, msg));
    }

    /**
     * Messages are dropped while storage is not mounted or the logger cannot be built, and nothing
     * is thrown to the caller.
     */
    public void write(String msg) {
        //只有外置sdcard在挂载状态时，加载log文件.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                initLogger();
                if (logger != null) {
                    logger.info(msg);
                }
            } catch (Exception e) {
            }
        }
    }
}
