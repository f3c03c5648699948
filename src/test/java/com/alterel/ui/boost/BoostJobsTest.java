/*
 * Tests the boost screen BoostMainActivity and its helpers under Robolectric. Before every test,
 * feed() fakes the device: memory, two running processes, a busy and a crashing service, a new
 * autostart app with a boot receiver, and an installed game. open() starts the activity and waits
 * for its scans. act() runs one row's action on the screen's worker and waits until mBusy clears,
 * advancing the main clock in 400 ms steps. The tests then check row fields, the score, the
 * shadow's last killed package and saved settings.
 */
package com.alterel.ui.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.alterel.config.AppSettings;
import com.alterel.func.cache.GameDataCache;
import com.alterel.func.process.ProcessModel;
import com.alterel.model.GameItem;
import com.alterel.process.abnormaldetection.AbnormalProcessManager;
import com.alterel.process.abnormaldetection.FreqStartManager;
import com.alterel.scan.process.ProcessCache;
import com.alterel.scan.process.ProcessCacheListener;
import com.alterel.ui.boost.adapter.BoostItem;
import com.alterel.ui.game.GameBoostUtils;
import com.alterel.ui.resultpage.lite.LiteResultInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BoostJobsTest {
    final Context context = RuntimeEnvironment.getApplication();
    /** Saved autostart states outlive a test, so each test's autostart app is new. */
    static int run;
    ShadowActivityManager sam;
    /**
     * Package of this test's autostart app; receiver is its boot receiver.
     */
    String auto;
    ComponentName receiver;

    @Before
    public void feed() {
        sam = shadowOf(context.getSystemService(ActivityManager.class));
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB free gives the 75% used that the scan reports.
        mem.totalMem = 4L << 30;
        mem.availMem = 1L << 30;
        sam.setMemoryInfo(mem);
        // the background app's pid is this JVM's, so /proc gives its memory
        sam.setProcesses(Arrays.asList(process(context.getPackageName(), 1, 100),
                process("com.bg.app", (int) ProcessHandle.current().pid(), 400)));
        // com.busy.app is started with no crashes and com.crash.app is not started with two; the
        // scans pick the first as a CPU user and the second as abnormal.
        sam.setServices(Arrays.asList(service("com.busy.app", 0), service("com.crash.app", 2)));
        // The pre-increment gives each test a new package: com.auto1, com.auto2 and so on.
        auto = "com.auto" + ++run;
        receiver = install(auto, "Auto");
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        spm.addReceiverIfNotPresent(receiver);
        // Registering for BOOT_COMPLETED gets the app listed as an autostart.
        spm.addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        install("com.game.app", "Racer");
        GameItem game = new GameItem();
        game.setPackageName("com.game.app");
        // Marked as a game in the cache, so the game row shows its label Racer.
        GameDataCache.getInstance().addGame(game);
    }

    static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    static ActivityManager.RunningServiceInfo service(String pkg, int crashes) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(pkg, pkg + ".Work");
        info.process = pkg;
        // Only a crash-free service counts as started, so the crash count alone sets both fields.
        info.started = crashes == 0;
        info.crashCount = crashes;
        return info;
    }

    ComponentName install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        // The receiver class name is pkg plus label, for example com.auto1.Auto.
        return new ComponentName(pkg, pkg + "." + label);
    }

    /**
     * Polls up to 200 times at 50 ms (about ten seconds), idling the main looper each round so
     * messages from worker threads are delivered.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the screen and lets the five scans and their messages finish. */
    BoostMainActivity open() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which starts the scans.
        BoostMainActivity a = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        waitFor(() -> a.mScanFinished);
        // Two more seconds of clock run delayed messages posted after the scans.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    /** Runs the row's action and waits until the boost is over. */
    void act(BoostMainActivity a, BoostItem item) throws InterruptedException {
        a.startAction(item);
        // startAction must set mBusy synchronously.
        assertTrue(a.mBusy);
        shadowOf(Looper.getMainLooper()).idle();
        // The action is queued on the screen's own worker, which the test drives by hand.
        shadowOf(a.mWorker.getLooper()).idle();
        waitFor(() -> {
            // Each poll advances the main clock by 400 ms so delayed steps of the boost come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return !a.mBusy;
        });
    }

    @Test
    public void scanFillsEveryRowAndTheScore() throws Exception {
        BoostMainActivity a = open();
        List<String> cached = new ArrayList<>();
        for (Object p : ProcessCache.getInstance().getProcesses()) {
            cached.add(((ProcessModel) p).getPackageName());
        }
        // The cache keeps processes in the order given: the app, then the background app.
        assertEquals(Arrays.asList(context.getPackageName(), "com.bg.app"), cached);
        assertEquals(75, a.mMemoryPercent);
        assertTrue(a.mMemoryToFree > 0);
        assertTrue(a.mMemoryItem.content.contains("of memory can be freed"));
        assertTrue(a.mMemoryItem.enabled);
        // Only the started, crash-free service counts as busy.
        assertEquals(Arrays.asList("com.busy.app"), a.mCpuProcesses);
        assertTrue(a.mHasCpuCheckOut && a.mCpuItem.enabled && a.mCpuItem.content.length() > 0);
        List<String> autostarts = new ArrayList<>();
        for (Object app : a.mAutostartApps) {
            autostarts.add(((com.alterel.autostarts.core.AutostartApp) app).packageName);
        }
        assertTrue(autostarts.contains(auto));
        assertTrue(a.autostartItem.content.contains(autostarts.size() + " apps start by themselves"));
        // The crashing service is the one abnormal process.
        assertEquals(1, a.abnormalProcessCount);
        assertTrue(a.laggingItem.content.contains("apps use too much CPU"));
        assertEquals("Racer", a.mGameItem.title);
        assertTrue(a.mGameItem.enabled);
        // memory, CPU and game are marked; no root, so autostart does not count
        assertEquals(Math.round(100 - 60 * 4 / 4f * 100 / 180), a.mScore);
        assertEquals(String.valueOf(a.mScore), a.mTopLayout.getText().toString());
        // preloaded rows, then the list and the bottom bar
        assertEquals(5, a.mListAdapter.getCount());
        assertEquals(View.GONE, a.mLoadingView.getVisibility());
        assertEquals(View.VISIBLE, a.mBottomLayout.getVisibility());
        // Row 0's second text is styled, so it is a Spanned rather than a plain String.
        View row = a.mListAdapter.getView(0, null, a.mListView);
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText() instanceof Spanned);
    }

    @Test
    public void memoryBoostKillsAndShowsFreedAndUsedPercent() throws Exception {
        BoostMainActivity a = open();
        act(a, a.mMemoryItem);
        // The shadow records the last package passed to killBackgroundProcesses, here the
        // background app.
        assertEquals("com.bg.app", sam.getBackgroundPackage());
        // Only the app's own process remains cached.
        assertEquals(1, ProcessCache.getInstance().getProcesses().size());
        // the title keeps the used percent, the content shows the freed one
        assertEquals(75, a.mMemoryItem.percent);
        assertTrue(a.mBoostStats.memoryPercent > 0);
        assertEquals(a.context.getString(com.alterel.lite_cn.R.string.boost_memeory_item_boosted_content,
                a.mBoostStats.memoryPercent + "%"), a.mMemoryItem.content);
        // Nothing left to free disables the row.
        assertEquals(0, a.mMemoryToFree);
        assertFalse(a.mMemoryItem.enabled);
        // with nothing left to free, a second boost still ends
        a.startAction(a.mMemoryItem);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return !a.mBusy;
        });
    }

    @Test
    public void processCacheListenerMayAddItselfAgain() {
        ProcessCache cache = ProcessCache.getInstance();
        int[] calls = {0};
        cache.addListener(new ProcessCacheListener() {
            @Override
            public void onProcessesChanged(List list) {
                // Re-adds itself only during the first notification.
                if (++calls[0] < 2) {
                    cache.addListener(this);
                }
            }
        });
        cache.setProcesses(new ArrayList());
        cache.setProcesses(new ArrayList());
        // Exactly two means each setProcesses notified it once: the add made during the first
        // notification neither failed nor caused an extra call.
        assertEquals(2, calls[0]);
    }

    @Test
    public void cpuCoolingStopsBusyAppsAndResetsRow() throws Exception {
        BoostMainActivity a = open();
        act(a, a.mCpuItem);
        assertEquals("com.busy.app", sam.getBackgroundPackage());
        // After cooling the row is back in state 0 and disabled, 14 is the expected result type,
        // and the check time is saved.
        assertEquals(0, a.mCpuItem.state);
        assertFalse(a.mCpuItem.enabled || a.mHasCpuCheckOut);
        assertEquals(14, a.mCpuResultType);
        assertTrue(AppSettings.getInstance(context).getLastCpuCheckTime() > 0);
    }

    @Test
    public void autostartDisableTurnsReceiversOffAndSaves() throws Exception {
        // a persistent system app beside the listed ones, and the app itself, which is listed
        ComponentName system = install("com.system.app" + run, "Sys");
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        // FLAG_SYSTEM together with FLAG_PERSISTENT keeps this app off the list, as asserted
        // below.
        spm.getInternalMutablePackageInfo(system.getPackageName()).applicationInfo.flags
                |= ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT;
        spm.addReceiverIfNotPresent(system);
        spm.addIntentFilterForReceiver(system, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        BoostMainActivity a = open();
        List<String> listed = new ArrayList<>();
        for (Object app : a.mAutostartApps) {
            listed.add(((com.alterel.autostarts.core.AutostartApp) app).packageName);
        }
        assertTrue(listed.contains(context.getPackageName()) && listed.contains(auto));
        assertFalse(listed.contains(system.getPackageName()));
        act(a, a.autostartItem);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                context.getPackageManager().getComponentEnabledSetting(receiver));
        AppSettings settings = AppSettings.getInstance(context);
        long disabled = settings.getLong("autostart_disabled_count", -1);
        assertEquals(0, settings.getLong("autostart_enabled_count", -1));
        // The disabled count is one less than the listed apps, and nothing is counted as enabled.
        assertEquals(listed.size() - 1, disabled);
        // State 0, with the content showing the disabled count.
        assertEquals(0, a.autostartItem.state);
        assertEquals(context.getString(com.alterel.lite_cn.R.string.boost_main_autostart_dealed, "" + disabled),
                a.autostartItem.content);
        assertFalse(a.autostartItem.enabled);
    }

    @Test
    public void gameBoostClosesOtherApps() throws Exception {
        BoostMainActivity a = open();
        act(a, a.mGameItem);
        assertEquals("com.bg.app", sam.getBackgroundPackage());
        // The game boost is recorded as 1 and the row resets to state 0.
        assertEquals(1, GameBoostUtils.getGameBoostInfo());
        assertEquals(0, a.mGameItem.state);
    }

    @Test
    public void laggingCheckDealsThenRecheckCounts() throws Exception {
        BoostMainActivity a = open();
        act(a, a.laggingItem);
        // The first act stops the crashing service's app.
        assertEquals("com.crash.app", sam.getBackgroundPackage());
        assertEquals("CPU hogs have been stopped", a.laggingItem.content);
        assertFalse(a.laggingItem.enabled);
        // the recheck finds the crashing service still there
        act(a, a.laggingItem);
        // The second act is a recheck: the shadow still lists the crashing service, so the count
        // returns to 1 and the row goes back to state 1.
        assertEquals(1, a.abnormalProcessCount);
        assertTrue(a.laggingItem.content.contains("apps use too much CPU"));
        assertEquals(1, a.laggingItem.state);
    }

    @Test
    public void resultInfoCollectsCpuGamesAndLagging() {
        // com.freq.app is added with 12; with detect() and boost() run first, the result lists it
        // after the crashing app and records the game boost.
        FreqStartManager.getInstance().add("com.freq.app", 12);
        AbnormalProcessManager.detect();
        GameBoostUtils.boost();
        LiteResultInfo info = BoostHelper.createResultInfo(context);
        // Temperature is positive exactly when the CPU state is.
        assertEquals(info.cpuTemperature > 0, info.cpuState > 0);
        assertTrue(info.gamePackages.contains("com.game.app"));
        assertEquals(1, info.gameBoostInfo);
        assertEquals(Arrays.asList("com.crash.app", "com.freq.app"), info.laggingPackages);
    }
}
