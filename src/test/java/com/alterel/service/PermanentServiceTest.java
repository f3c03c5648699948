/*
 * Drives PermanentService under Robolectric. Each test builds the service through a
 * ServiceController. run(ms) then advances the fake clock and drains the main, shared background
 * and service worker loopers, so delayed jobs fire in order. Work done on real threads is awaited
 * by polling instead. Tests seed shared preferences, ActivityManager shadows, installed packages
 * and files before create(). They then check the side effects (started services, alarms,
 * notifications, toasts, preferences, files and fields) and end with destroy, so receivers,
 * watchers and the worker thread go away.
 */
package com.alterel.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.alterel.cloudconfig.CloudCfgIntentService;
import com.alterel.autostarts.core.AutostartService;
import com.alterel.config.AppSettings;
import com.alterel.func.cache.GameDataCache;
import com.alterel.model.GameItem;
import com.alterel.sync.binder.BinderContainer;
import com.alterel.ui.game.GameMemoryReporter;
import com.alterel.watcher.AppForegroundWatcher;
import com.alterel.watcher.BackgroundThread;
import com.ixvatra.security.monitor.MonitorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PermanentServiceTest {
    /**
     * One application is shared by the tests and the service, so preferences written here are in
     * place for the service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PermanentService> ctl;
    private PermanentService svc;

    /**
     * Builds and creates a new service and keeps both the controller and the instance for run()
     * and the tests. It then drains the loopers once with no clock advance, so work posted during
     * onCreate has run before the caller asserts.
     */
    private PermanentService create() {
        ctl = Robolectric.buildService(PermanentService.class).create();
        svc = ctl.get();
        run(0);
        return svc;
    }

    /** Advances the clock, then runs what is due on the main, background and worker loopers. */
    private void run(long ms) {
        // The main looper goes first because its idleFor moves the clock; delayed posts on the
        // other loopers are only due after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        shadowOf(svc.workerHandler.getLooper()).idle();
        // A second main idle runs whatever the background and worker loopers posted back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times at 50 ms (about five seconds) for work on real threads that idling
     * cannot drive, then fails if the condition still does not hold.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private void setting(String key, int value) {
        // commit() writes synchronously, so the value is stored before the service is next
        // created.
        app.getSharedPreferences("settings", 0).edit().putInt(key, value).commit();
    }

    private ActivityManager am() {
        return (ActivityManager) app.getSystemService(ActivityManager.class);
    }

    @Test
    public void startsStaggeredJobsAndStopsOnDestroy() throws Exception {
        // Zeroing the saved version code makes the delayed write of 1, checked after two minutes,
        // observable.
        AppSettings.getInstance(app).setSavedVersionCode(0);
        create();
        // Without the rtmtdp setting the monitor stays off; the same service recreated with it set
        // to 1 starts it.
        assertFalse(MonitorManager.getInstance().isStarted());
        ctl.destroy();
        setting("rtmtdp", 1);
        create();
        assertTrue(MonitorManager.getInstance().isStarted());
        assertTrue(svc.onBind(new Intent()) instanceof BinderContainer);
        boolean cloud = false;
        // getNextStartedService removes each intent it returns, so this loop empties the queue and
        // the later check sees only services started after it.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            cloud |= i.getComponent().getClassName().equals(CloudCfgIntentService.class.getName());
        }
        assertTrue(cloud);
        // Two alarms are expected right after create.
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertEquals(0, AppSettings.getInstance(app).getSavedVersionCode());
        // Two minutes of clock let the staggered jobs run; the version code changes only after
        // this.
        run(120000);
        assertEquals(1, AppSettings.getInstance(app).getSavedVersionCode());
        assertNotNull(svc.backgroundWatcher);
        assertNotNull(AutoStartScanTask.scanner);
        assertEquals(AutostartService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The receiver count is taken before destroy, so a drop afterwards shows receivers were
        // unregistered.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        ctl.destroy();
        // Teardown posted to the background looper must run before the scanner is checked.
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        assertNull(AutoStartScanTask.scanner);
        assertTrue(shadowOf(app).getRegisteredReceivers().size() < receivers);
        assertNull(svc.backgroundWatcher);
        assertFalse(BackgroundThread.getHandler().hasCallbacks(AppForegroundWatcher.getInstance(app)));
        // Destroy should quit the worker looper; the join waits up to two seconds for its thread
        // to end.
        svc.workerHandler.getLooper().getThread().join(2000);
        assertFalse(svc.workerHandler.getLooper().getThread().isAlive());
    }

    @Test
    public void checkTypes() throws Exception {
        // 100 of 1000 free means 90% used, set before the service starts.
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 1000;
        mem.availMem = 100;
        shadowOf(am()).setMemoryInfo(mem);
        AppSettings.getInstance(app).setSavedVersionCode(0);
        create();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // 1 is START_STICKY, expected with no extra and with types 1 and 11.
        assertEquals(1, svc.onStartCommand(new Intent(), 0, 1));
        assertEquals(1, svc.onStartCommand(new Intent().putExtra("check_type", 1), 0, 1));
        assertEquals(1, svc.onStartCommand(new Intent().putExtra("check_type", 11), 0, 1));
        // After these three calls init_time is recorded and no notification is shown yet.
        assertTrue(app.getSharedPreferences("push", 0).contains("init_time"));
        assertEquals(0, shadowOf(nm).size());
        svc.onStartCommand(new Intent().putExtra("check_type", 10), 0, 1);
        // Type 10 posts notification id 2.
        assertNotNull(shadowOf(nm).getNotification(2));
        int shown = shadowOf(nm).size();
        // An empty package name adds no notification; a real one is posted with the package as tag
        // and 203 as id.
        svc.onStartCommand(new Intent().putExtra("check_type", 203).putExtra("mem_exception_pkg_name", ""), 0, 1);
        assertEquals(shown, shadowOf(nm).size());
        svc.onStartCommand(new Intent().putExtra("check_type", 203).putExtra("mem_exception_pkg_name", "a.b"), 0, 1);
        assertNotNull(shadowOf(nm).getNotification("a.b", 203));
        // Cleared so the wait below can only pass on a new post from type 2.
        nm.cancelAll();
        assertEquals(1, svc.onStartCommand(new Intent().putExtra("check_type", 2), 0, 1));
        // Type 2's notification arrives off the loopers, so it is polled for.
        await(() -> shadowOf(nm).getNotification(2) != null);
        svc.onStartCommand(new Intent().putExtra("check_type", 205), 0, 1);
        run(120000);
        // Unlike in the first test, the version code stays 0 after two minutes once type 205 has
        // been sent.
        assertEquals(0, AppSettings.getInstance(app).getSavedVersionCode());
        ctl.destroy();
    }

    @Test
    public void gameTipsFollowTheForegroundGame() throws Exception {
        String game = "com.game";
        PackageInfo info = new PackageInfo();
        info.packageName = game;
        shadowOf(app.getPackageManager()).installPackage(info);
        GameItem item = new GameItem();
        item.setPackageName(game);
        item.setIsGame(true);
        GameDataCache.getInstance().addGame(item);
        // Giving the game process this JVM's pid lets memory be read from /proc for a real
        // process.
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(game, (int) ProcessHandle.current().pid(), null);
        shadowOf(am()).setProcesses(Arrays.asList(proc));
        create();
        // The game becomes the top task only after create.
        shadowOf(am()).setTasks(Arrays.asList(task(5, game)));
        // After two one-second steps a toast ending in % is expected, along with memory figures
        // recorded for the game.
        run(1000);
        run(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("%"));
        long[] figures = GameMemoryReporter.get(game);
        // The three figures must be ordered: the first at least the second, the second positive,
        // the third above the first.
        assertTrue(figures[0] >= figures[1] && figures[1] > 0 && figures[2] > figures[0]);
        ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
        // The game stays in recent tasks while the home app takes the top.
        recent.id = -1;
        recent.baseIntent = new Intent().setComponent(new ComponentName(game, "Main"));
        shadowOf(am()).setRecentTasks(Arrays.asList(recent));
        shadowOf(am()).setTasks(Arrays.asList(task(6, "com.home")));
        // After ten seconds away the game is still held as current, and its exit time is stored.
        run(10000);
        assertEquals(game, svc.currentGamePackage);
        assertTrue(AppSettings.getInstance(app).getLong("last_game_exit_time", 0) > 0);
        // Two more seconds, then a toast beginning with the game's package name.
        run(2000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(game + " "));
        ctl.destroy();
    }

    private static ActivityManager.RunningTaskInfo task(int id, String pkg) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.id = id;
        t.topActivity = new ComponentName(pkg, "Main");
        return t;
    }

    @Test
    public void cleansTheOldAppFolderKeepingBackupAndRecycle() throws Exception {
        // Lays out an alterel folder on external storage with backup, recycle, a nested junk
        // folder and a loose file; only backup holds a file.
        File dir = new File(Environment.getExternalStorageDirectory(), "alterel");
        new File(dir, "backup").mkdirs();
        new File(dir, "recycle").mkdirs();
        new File(dir, "junk/sub").mkdirs();
        Files.write(new File(dir, "backup/a").toPath(), new byte[1]);
        Files.write(new File(dir, "junk.txt").toPath(), new byte[1]);
        create();
        // Thirty seconds of clock bring the cleanup due; deletion finishes off the loopers, so it
        // is polled.
        run(30000);
        await(() -> !new File(dir, "junk").exists() && !new File(dir, "junk.txt").exists());
        assertTrue(new File(dir, "backup/a").exists() && new File(dir, "recycle").exists());
        // Emptying backup lets cleanBackupFolders remove it, while the equally empty recycle
        // folder is kept.
        new File(dir, "backup/a").delete();
        svc.cleanBackupFolders();
        assertFalse(new File(dir, "backup").exists());
        assertTrue(new File(dir, "recycle").exists());
        ctl.destroy();
    }

    @Test
    public void fixesIconsAtMostHourly() {
        // Moving the clock two hours ahead puts the stored fix time of 0 more than an hour in the
        // past, so a fix is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        AppSettings.getInstance(app).setLong("time_to_fix_icon", 0);
        create();
        ShortcutManager sm = app.getSystemService(ShortcutManager.class);
        run(1000);
        // The first fix stamps the time and adds one dynamic shortcut.
        long fixed = AppSettings.getInstance(app).getLong("time_to_fix_icon", 0);
        assertTrue(fixed > 0);
        assertEquals(1, sm.getDynamicShortcuts().size());
        sm.removeAllDynamicShortcuts();
        // Thirty minutes later is inside the hour, so maybeFixIcons keeps the stored time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        svc.maybeFixIcons();
        assertEquals(fixed, AppSettings.getInstance(app).getLong("time_to_fix_icon", 0));
        assertEquals(1, sm.getDynamicShortcuts().size());
        ctl.destroy();
    }

    @Test
    public void runsTheWatchdogWithItsArguments() throws Exception {
        create();
        File watchdog = new File(app.getCacheDir(), "kwatchdog");
        File args = new File(app.getCacheDir(), "kwatchdog.args");
        // The args file is written off the loopers, so it is polled; the binary beside it must be
        // executable.
        await(args::exists);
        assertTrue(watchdog.canExecute());
        String text = new String(Files.readAllBytes(args.toPath())).trim();
        // The arguments are a query string followed by a space and 0.
        assertTrue(text.startsWith("?app_id=") && text.endsWith(" 0"));
        // Takes the text between &q= and the trailing " 0" (two characters) as the encoded part;
        // Base64 flag 0 is DEFAULT.
        String q = text.substring(text.indexOf("&q=") + 3, text.length() - 2);
        assertTrue(new String(Base64.decode(q, 0)).contains("&version=1&osversion="));
        ctl.destroy();
    }

    @Test
    public void reportsUsageOnTheTimer() throws Exception {
        // Network use is allowed and cache initialisation is turned off before create.
        setting("net_access_allowed", 1);
        app.getSharedPreferences("settings", 0).edit().putBoolean("cache_init_disabled", true).commit();
        create();
        run(0);
        File log = new File(app.getFilesDir(), "infoc.log");
        // The usage line reaches infoc.log off the loopers, so the file is polled for it.
        await(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("usage ver=1&mem="));
        ctl.destroy();
    }

    @Test
    public void screenAndPowerSetPaused() {
        create();
        String[] actions = {Intent.ACTION_SCREEN_OFF, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_SCREEN_ON};
        // Screen off pauses and power connected unpauses. Power disconnected while the screen is
        // still off pauses again, and screen on unpauses.
        boolean[] paused = {true, false, true, false};
        for (int i = 0; i < actions.length; i++) {
            app.sendBroadcast(new Intent(actions[i]));
            run(0);
            // The action name is the failure message, so a mismatch names its step.
            assertEquals(actions[i], paused[i], svc.paused);
        }
        ctl.destroy();
    }
}
