/*
 * A long-running Android service that starts the app's background work and tracks game sessions.
 * onCreate schedules startup tasks at staggered delays, starts a worker HandlerThread, registers a
 * receiver for screen and power changes and starts the shared BackgroundThread; onDestroy undoes
 * these. onStartCommand dispatches on the integer check_type extra and returns START_STICKY on
 * every path. Package-private fields such as foregroundPackage, currentGamePackage, exitTipTask
 * and backgroundWatcher are shared with the helper tasks in this package, while game-tip
 * monitoring and a one-shot usage report timer are started and cancelled through methods here.
 */
package com.alterel.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.app.env.EnvConfig;
import com.alterel.autostarts.core.AutostartUtils;
import com.alterel.cloudconfig.CloudCfgIntentService;
import com.alterel.common.IntentUtil;
import com.alterel.common.ShortcutHelper;
import com.alterel.config.AppSettings;
import com.alterel.func.cache.CacheManager;
import com.alterel.functionactivity.config.FunctionConfig;
import com.alterel.funcrecommend.RecommendChecker;
import com.alterel.funcrecommend.RecommendInitializer;
import com.alterel.kinfoc.InfocReporter;
import com.alterel.kinfoc.InfocScheduler;
import com.alterel.process.abnormaldetection.AbnormalDetectionManager;
import com.alterel.push.PushHelper;
import com.alterel.sync.binder.BinderContainer;
import com.alterel.synipc.SyncIpcManager;
import com.alterel.ui.game.GameTipHelper;
import com.alterel.ui.process.ProcessExceptionNotifier;
import com.alterel.util.FileListUtil;
import com.alterel.watcher.AppForegroundWatcher;
import com.alterel.watcher.BackgroundThread;
import com.alterel.watcher.ProcessWatcher;
import com.drarivik.cleaner.receiver.AlarmReceiver;
import com.drarivik.cleaner.receiver.ScheduleReceiverHelper;
import com.ixvatra.security.AppInfo;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.main.FirstAccessNetDialogActivity;
import com.ixvatra.security.monitor.MonitorManager;
import com.ixvatra.security.util.ValueUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PermanentService extends Service {
    public static final String TAG = PermanentService.class.getSimpleName();

    private final ReportListener reportListener = new ReportListener(this);
    /**
     * Timer and timerTask are replaced together by scheduleTimer and cleared together by
     * cancelTimer, so at most one usage report task is pending.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    private ActivityManager activityManager = null;
    private GameTipMonitor gameMonitor;

    /**
     * Starts empty rather than null because ForegroundStateTask calls equals on it.
     */
    String foregroundPackage = "";
    com.alterel.func.process.ProcessScanner processMonitor = null;
    /**
     * Set only on older Android versions by WatchdogLauncherTask; destroyed in onDestroy when the
     * watchdog is enabled.
     */
    Process watchdogProcess = null;
    ProcessWatcher backgroundWatcher = null;
    /**
     * Package of the game whose exit was last confirmed in recent tasks; ForegroundStateTask uses
     * it to cancel a pending exit tip when that game returns.
     */
    String currentGamePackage = "";

    private HandlerThread workerThread;
    Handler workerHandler;
    boolean paused = false;
    boolean enabled = true;
    /**
     * Posted with a two-second delay when a game exits and removed if the same game comes back
     * first.
     */
    Runnable exitTipTask = new GameExitTipTask(this);
    /**
     * Posted 120 seconds after start when the installed version code differs from the saved one;
     * check_type 205 removes it.
     */
    private final Runnable checkTask = new RecheckTask(this);

    /**
     * Fetched lazily from the application context; synchronized so callers on different threads
     * share the instance the first caller stored.
     */
    final synchronized ActivityManager getActivityManager() {
        if (this.activityManager == null) {
            this.activityManager = (ActivityManager) MoSecurityApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        }
        return this.activityManager;
    }

    private final BinderContainer binder = new BinderContainer();
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    private final Handler.Callback workerCallback = new WorkerMessageCallback(this);

    private void scheduleNetCheck() {
        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        boolean allowedAtStart = FirstAccessNetDialogActivity.isNetAccessAllowed(this);
        // When network access was already allowed, the first check runs after 100 ms, otherwise
        // after 60 seconds; each call creates its own Timer.
        long firstDelay = allowedAtStart ? 100 : 60000;
        new Timer().schedule(new FirstAccessCheckTask(this, allowedAtStart, context), firstDelay);
    }

    private void startSecurityMonitorIfEnabled() {
        if (!MonitorManager.getInstance().isEnabled()) {
            return;
        }
        if (MonitorManager.getInstance().isStarted()) {
            return;
        }
        // Only mode 1 starts the monitor; an absent setting reads as 2, so the monitor stays off
        // unless 1 was stored.
        int scanMode = AppSettings.getInstance(getApplicationContext()).getInt("rtmtdp", 2);
        if (scanMode != 1) {
            return;
        }
        MonitorManager.getInstance().start();
    }

    void startBackgroundTasks() {
        long netCheckDelay;
        // Example: access not yet allowed gives 300000 ms; allowed with the delay setting on gives
        // 60000; allowed with it off gives 0.
        long settingsDelay = 60000;
        if (!AppSettings.getInstance(this).shouldDelayNetworkCheck()) {
            settingsDelay = 0;
        }
        if (!FirstAccessNetDialogActivity.isNetAccessAllowed(this)) {
            netCheckDelay = 300000;
        } else {
            netCheckDelay = settingsDelay;
        }
        // new Handler() binds to the calling thread's looper, so this method must run on a looper
        // thread, as it does from onCreate.
        new Handler().postDelayed(new NetworkCheckTask(this), netCheckDelay);
        startSecurityMonitorIfEnabled();
        scheduleNetCheck();
        AppForegroundWatcher.getInstance(getApplicationContext()).setCallback(new WatcherCallback(this));
        AppForegroundWatcher.getInstance(getApplicationContext()).start();
        if (!AppSettings.getInstance(this).isCacheInitDisabled()) {
            CacheManager.getInstance().init();
        }
        RecommendInitializer.init();
        WatchdogLauncherTask task = new WatchdogLauncherTask(this);
        // From here, startup work is spread over the background thread and the application
        // handler: icons at 1 s, storage cleanup at 30 s, the process watcher at 45 s, the
        // autostart scan at 60 s and the version recheck at 120 s.
        BackgroundThread.getHandler().post(task);
        BackgroundThread.getHandler().postDelayed(new IconFixTask(this), 1000);
        CloudCfgIntentService.start();
        AlarmReceiver.scheduleAlarms();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // The cleanup runs 30 seconds after start, then moves to its own thread through
            // StorageCleanupTask and StorageCleanupWorker.
            MoSecurityApplication.getInstance().getHandler().postDelayed(new StorageCleanupTask(this), 30000);
        }
        BackgroundThread.getHandler().postDelayed(new BackgroundWatcherInitTask(this), 45000);
        SyncIpcManager.getInstance().init();
        FunctionConfig.clientId = IntentUtil.getClientId(MoSecurityApplication.getInstance());
        int newVersionCode = AppInfo.getVersionCode(getApplicationContext());
        if (newVersionCode != AppSettings.getInstance(this).getSavedVersionCode()) {
            BackgroundThread.getHandler().postDelayed(this.checkTask, 120000);
        }
        // Loads the autostart cache at once and scans after 60 seconds; onDestroy posts a matching
        // cleanup task under the same feature check.
        if (AutostartUtils.isFeatureAvailable()) {
            BackgroundThread.getHandler().post(new AutoStartLoadTask(this));
            BackgroundThread.getHandler().postDelayed(new AutoStartScanTask(this), 60000);
        }
    }

    /**
     * Called from IconFixTask on the background thread one second after startup.
     */
    final void maybeFixIcons() {
        if (AppSettings.getInstance(this).isIconFixEnabled()) {
            fixIcons();
        }
    }

    private boolean isIconFixDue() {
        // A missing setting reads 0, so the first check is always due.
        long lastFixTime = AppSettings.getInstance(this).getLong("time_to_fix_icon", 0L);
        // Math.abs makes a saved time in the future count too: a time two hours ahead gives an
        // interval of two hours, so a fix is due.
        long interval = Math.abs(System.currentTimeMillis() - lastFixTime);
        return interval > DateUtils.HOUR_IN_MILLIS;
    }

    private void saveIconFixTime() {
        long now = System.currentTimeMillis();
        AppSettings.getInstance(this).setLong("time_to_fix_icon", now);
    }

    /**
     * Shortcuts and icons are refreshed at most once an hour, but ShortcutHelper.refresh runs on
     * every call.
     */
    private void fixIcons() {
        if (isIconFixDue()) {
            IntentUtil.refreshShortcuts();
            IntentUtil.refreshIcons();
            saveIconFixTime();
        }
        ShortcutHelper.getInstance().refresh();
    }

    /**
     * Cleans a leftover app folder on external storage that is not the folder currently in use:
     * everything except a non-empty backup directory and any recycle directory is removed, and the
     * folder itself is then deleted if no backup data remained.
     */
    final void cleanBackupFolders() {
        String sdCard = Environment.getExternalStorageDirectory().getPath();
        String[] appFolderNames = {EnvConfig.getAppFolderName()};
        boolean hasBackupData = false;
        String storagePath = AppInfo.getStoragePath();
        // Without a known storage path nothing is touched, since the comparison below could not
        // exclude the live folder.
        if (!TextUtils.isEmpty(storagePath)) {
            for (String folderName : appFolderNames) {
                File folder = new File(new File(sdCard), folderName);
                if (!storagePath.equals(folder.getAbsolutePath()) && folder.exists()) {
                    File[] files = FileListUtil.listFiles(folder.getPath());
                    if (files != null && files.length > 0) {
                        // Reset for each folder, so one folder's backup data does not keep another
                        // folder.
                        hasBackupData = false;
                        for (File item : files) {
                            if (item.isDirectory() && item.getName().equals("backup")) {
                                File[] subFiles = FileListUtil.listFiles(item.getPath());
                                // An empty backup directory is removed; a non-empty one is kept
                                // and marks the folder as holding backup data.
                                if (subFiles == null || subFiles.length == 0) {
                                    item.delete();
                                } else {
                                    hasBackupData = true;
                                }
                            } else if (!item.isDirectory() || !item.getName().equals("recycle")) {
                                IntentUtil.deleteFile(item, null);
                            }
                        }
                    }
                    // File.delete fails on a non-empty directory, so a folder still holding a
                    // recycle directory or items that could not be deleted stays in place.
                    if (!hasBackupData) {
                        folder.delete();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startBackgroundTasks();
        this.workerThread = new HandlerThread(TAG);
        this.workerThread.start();
        // Messages sent to workerHandler are handled by WorkerMessageCallback on the worker thread
        // named after TAG.
        this.workerHandler = new Handler(this.workerThread.getLooper(), this.workerCallback);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Screen on and off and power connect and disconnect broadcasts go to ScreenStateReceiver;
        // it is unregistered in onDestroy.
        registerReceiver(this.screenReceiver, filter);
        AbnormalDetectionManager.start();
        BackgroundThread.start();
        BackgroundThread.execute(new BackgroundInitTask(this));
    }

    @Override
    public void onDestroy() {
        AbnormalDetectionManager.stop();
        if (this.workerThread != null) {
            this.workerThread.quit();
        }
        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
        }
        if (this.backgroundWatcher != null) {
            this.backgroundWatcher.stop();
            this.backgroundWatcher = null;
        }
        if (AutostartUtils.isFeatureAvailable()) {
            BackgroundThread.getHandler().post(new AutoStartCleanupTask(this));
        }
        AppForegroundWatcher.getInstance(getApplicationContext()).stop();
        cancelTimer();
        ScheduleReceiverHelper.getInstance().release();
        // The watchdog process is kept only on older versions, so on newer versions nothing is
        // destroyed here.
        if (EnvConfig.isWatchdogEnabled() && this.watchdogProcess != null) {
            this.watchdogProcess.destroy();
            this.watchdogProcess = null;
        }
        InfocReporter.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered on a sticky restart, or an intent without check_type just
        // keeps the service running.
        if (intent == null) {
            return START_STICKY;
        }
        // hasExtra is wrapped because unparcelling extras can throw; any failure is treated as
        // having no check_type.
        try {
            if (!intent.hasExtra("check_type")) {
                return START_STICKY;
            }
        } catch (Exception e) {
            return START_STICKY;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return START_STICKY;
        }
        // Dispatch: 10 checks pending recommendations, 11 initializes push and checks all, 203
        // reports a memory exception for the named package, 205 cancels the pending version
        // recheck, 1 does nothing, and every other value, including the default 0, goes to a new
        // CheckTypeTask.
        int checkType = bundle.getInt("check_type", 0);
        // ScheduleReceiverHelper is initialized on every command that carries check_type, before
        // dispatch; onDestroy releases it.
        ScheduleReceiverHelper.getInstance().init(getApplicationContext());
        if (checkType == 10) {
            RecommendChecker.getInstance().checkPending();
            return START_STICKY;
        } else if (checkType == 11) {
            PushHelper.init();
            RecommendChecker.getInstance().checkAll();
            return START_STICKY;
        } else if (checkType == 203) {
            String pkg = bundle.getString("mem_exception_pkg_name");
            if (!TextUtils.isEmpty(pkg)) {
                ProcessExceptionNotifier.getInstance().onMemoryException(pkg);
            }
            return START_STICKY;
        } else if (checkType == 205) {
            BackgroundThread.getHandler().removeCallbacks(this.checkTask);
            return START_STICKY;
        } else if (checkType != 1) {
            new CheckTypeTask(this, checkType).start();
            return START_STICKY;
        } else {
            return START_STICKY;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    private void cancelTimer() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (this.timer != null) {
            // purge drops the cancelled task and cancel ends the timer thread; nulling both fields
            // lets scheduleTimer start fresh.
            this.timer.purge();
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Replaces any pending report with a single run after interval ms; Timer.schedule rejects a
     * negative delay with IllegalArgumentException, which is caught and printed.
     */
    void scheduleTimer(long interval) {
        cancelTimer();
        this.timer = new Timer();
        this.timerTask = new UsageReportTask(this);
        try {
            this.timer.schedule(this.timerTask, interval);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PermanentService.class);
        context.startService(intent);
    }

    final void reportUsage() {
        // InfocScheduler answers through reportListener, which feeds a positive delay back into
        // scheduleTimer.
        InfocScheduler.getInstance().requestReportDelay(this, this.reportListener);
    }

    private boolean isGameTipActive() {
        // Game tips need a non-empty game list, platform support and the user setting all at once.
        return !ValueUtils.isEmpty(GameTipHelper.getInstance().getGameList()) && GameTipHelper.isSupported()
                && AppSettings.getInstance(MoSecurityApplication.getInstance()).isGameTipEnabled();
    }

    final void cancelGameTipTask() {
        // Called when a tracked game leaves the foreground; stopping also records the tip time.
        if (this.gameMonitor != null) {
            this.gameMonitor.stop();
        }
    }

    void startGameTip(String pkg) {
        // A memory poll for the package is created and started only when isGameTipActive holds.
        if (isGameTipActive()) {
            this.gameMonitor = new GameTipMonitor(this, pkg);
            this.gameMonitor.start();
        }
    }

    final void updateGameTipTime() {
        GameTipHelper.getInstance().setLastTipTime(System.currentTimeMillis());
    }
}
