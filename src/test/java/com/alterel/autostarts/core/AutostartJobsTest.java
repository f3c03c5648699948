package com.alterel.autostarts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.alterel.autostarts.data.AutoStartRulesStorage;
import com.alterel.autostarts.data.AutostartDataStore;
import com.alterel.autostarts.data.AutostartRecordStore;
import com.alterel.process.abnormaldetection.FreqStartManager;
import com.alterel.ui.boost.BoostHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutostartJobsTest {
    static final String BOOT = AutostartDefine.ACTIONS[0];
    static final String UNLOCK = AutostartDefine.ACTIONS[11];
    final Context context = RuntimeEnvironment.getApplication();

    /** Installs pkg (version 7) if needed and adds an enabled receiver for the actions. */
    static ComponentName install(String pkg, String receiver, String... actions) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager spm = shadowOf(pm);
        try {
            pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = 7;
            info.versionName = "7.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            spm.installPackage(info);
        }
        ComponentName name = new ComponentName(pkg, pkg + "." + receiver);
        spm.addReceiverIfNotPresent(name);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        spm.addIntentFilterForReceiver(name, filter);
        return name;
    }

    void disable(ComponentName name) {
        context.getPackageManager().setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    static List<String> names(List apps) {
        List<String> names = new ArrayList<String>();
        for (Object app : apps) {
            names.add(((AutostartApp) app).packageName);
        }
        return names;
    }

    /** Lite scan; returns {others, auto}. */
    List<String>[] lite(final boolean go) throws Exception {
        final List<String>[] out = new List[2];
        final CountDownLatch done = new CountDownLatch(1);
        new AutostartScanner(context).scanUserApps(new ScanCallback() {
            public void onBatch(List last, boolean finished) {
            }

            public void onScanResult(List result, List auto) {
                out[0] = names(result);
                out[1] = names(auto);
                done.countDown();
            }

            public boolean shouldContinue(int idx, int total) {
                return go;
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return out;
    }

    @Test
    public void liteScanHonoursRulesStatesAndStop() throws Exception {
        install("lite.auto", "Boot", BOOT);
        install("lite.later", "Unlock", UNLOCK);
        disable(install("lite.off", "Boot", BOOT));
        install("lite.ruled", "Boot", BOOT);
        install("lite.white", "Boot", BOOT);
        install("lite.black", "Boot", BOOT);
        install("lite.excluded", "Boot", BOOT);
        AutoStartRulesStorage rules = AutoStartRulesStorage.getInstance();
        rules.setRule("lite.ruled", 0, Collections.singletonList(BOOT));
        rules.setRule("lite.white", AutoStartRulesStorage.WHITE_LIST | AutoStartRulesStorage.USER_ENABLED, null);
        rules.setRule("lite.black", AutoStartRulesStorage.BLACK_LIST, null);
        rules.setRule("lite.excluded", AutoStartRulesStorage.EXCLUDED, null);

        List<String>[] all = lite(true);
        assertTrue(all[1].containsAll(Arrays.asList("lite.auto", "lite.later")));
        assertTrue(all[0].containsAll(Arrays.asList("lite.off", "lite.ruled")));
        for (String pkg : Arrays.asList("lite.off", "lite.ruled", "lite.white", "lite.black", "lite.excluded")) {
            assertFalse(pkg, all[1].contains(pkg));
        }
        assertFalse(all[0].contains("lite.white") || all[0].contains("lite.black") || all[0].contains("lite.excluded"));

        List<String>[] stopped = lite(false);
        assertEquals(Collections.singletonList("lite.auto"), stopped[1]);
    }

    @Test
    public void fullScanDeliversAppsAndSavesStates() throws Exception {
        install("full.app", "Boot", BOOT, UNLOCK);
        disable(install("full.app", "Off", BOOT));
        disable(install("full.off", "Boot", BOOT));
        AutoStartRulesStorage.getInstance().setRule("full.app", AutoStartRulesStorage.BLACK_LIST, null);
        AutostartStats.addStart("full.app", 7, BOOT, 1000);
        AutostartStats.addStart("full.app", 7, null, 2000);
        AutostartRecordStore.getInstance().save("full.app", AutostartRecordStore.TYPE_DISABLED, "today");

        final List<AutostartApp> apps = new ArrayList<AutostartApp>();
        final int[] finals = new int[1];
        AutostartScanner scanner = new AutostartScanner(context);
        scanner.setListener(new ResultListener() {
            public void onResult(List result, boolean isFinal) {
                apps.addAll(result);
                finals[0] += isFinal ? 1 : 0;
            }
        });
        scanner.startScanCore();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AutostartScanner scanCore")) {
                thread.join(20000);
            }
        }
        assertEquals(1, finals[0]);
        AutostartApp app = apps.get(names(apps).indexOf("full.app"));
        assertEquals(7, app.versionCode);
        assertEquals("7.0", app.versionName);
        assertNotNull(app.label);
        assertEquals(Arrays.asList(BOOT, UNLOCK), app.receivers.get("full.app.Boot").actions);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.receivers.get("full.app.Off").enabledState);
        assertTrue(app.ruleState.inBlackList && app.isDefaultState());
        assertEquals(2, app.startStats.startCount);
        assertEquals(2000, app.startStats.lastStartTime);
        assertEquals(BOOT, app.startStats.record);
        assertEquals("full.app", app.startStats.recordDetail);
        assertEquals("today", app.recordDesc);
        assertEquals(Integer.valueOf(AutostartApp.STATE_COMPONENT_DISABLED), AutostartDataStore.loadStates().get("full.off"));
        assertNull(AutostartDataStore.loadStates().get("full.app"));
    }

    @Test
    public void scanPackageFindsOnlyAnAutostartingApp() {
        install("single.app", "Boot", BOOT);
        install("single.other", "Main", Intent.ACTION_MAIN);
        AutostartScanner scanner = new AutostartScanner(context);
        assertEquals("single.app", scanner.scanPackage("single.app", AutostartDefine.ACTIONS).packageName);
        assertNull(scanner.scanPackage("single.other", AutostartDefine.ACTIONS));
        assertNull(scanner.scanPackage("single.missing", AutostartDefine.ACTIONS));
    }

    @Test
    public void utilsMapActionsLabelsAndStates() {
        assertEquals(Arrays.asList(BOOT, AutostartDefine.ACTIONS[2]), AutostartUtils.bitsToActions(5));
        assertEquals(5 | 1 << 11, AutostartUtils.actionsToBits(Arrays.asList(UNLOCK, AutostartDefine.ACTIONS[2], BOOT, "x")));
        assertEquals(Arrays.asList("Starts at boot", "Starts when the screen is unlocked"),
                AutostartUtils.actionLabels(context, Arrays.asList(UNLOCK, BOOT)));
        assertTrue(AutostartUtils.hasKnownAction(Arrays.asList("x", BOOT.toLowerCase())));
        assertFalse(AutostartUtils.hasKnownAction(Collections.singletonList(Intent.ACTION_MAIN)));
        assertTrue(AutostartUtils.isComponentEnabled(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT));
        assertFalse(AutostartUtils.isComponentEnabled(PackageManager.COMPONENT_ENABLED_STATE_DISABLED));
        assertTrue(AutostartUtils.isFeatureAvailable());
    }

    @Test
    public void monitorServiceRecordsStarts() throws Exception {
        install("monitor.app", "Boot", BOOT);
        AutostartService service = Robolectric.buildService(AutostartService.class).create().get();
        service.monitor.join(10000);
        Looper worker = AutostartService.handler.getLooper();
        shadowOf(worker).idle();
        context.sendBroadcast(new Intent(BOOT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BOOT, service.currentAction);
        assertEquals(0, service.currentActionIndex);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("monitor.app", 9, new String[]{"monitor.app"});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        for (int i = 0; i < 5; i++) {
            shadowOf(am).setProcesses(Collections.singletonList(process));
            shadowOf(worker).idleFor(Duration.ofSeconds(5));
            shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
            shadowOf(worker).idleFor(Duration.ofSeconds(5));
        }
        ActivityManager.RunningAppProcessInfo launched = new ActivityManager.RunningAppProcessInfo("monitor.fg", 10, new String[]{"monitor.fg"});
        launched.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(launched));
        shadowOf(worker).idleFor(Duration.ofSeconds(60));
        assertEquals("monitor.fg", service.foregroundPackage);
        assertNull(service.currentAction);
        assertEquals(-1, service.currentActionIndex);

        AutostartStats stats = new AutostartStats();
        assertTrue(stats.load(false, true, true));
        assertEquals(5, stats.getStartCount("monitor.app", 7));
        assertEquals(BOOT, stats.getRecord("monitor.app"));
        assertTrue(names(FreqStartManager.getInstance().getFreqStartApps(false), true).contains("monitor.app"));
        assertTrue(BoostHelper.createResultInfo(context).laggingPackages.contains("monitor.app"));
    }

    static List<String> names(List<FreqStartApp> apps, boolean freq) {
        List<String> names = new ArrayList<String>();
        for (FreqStartApp app : apps) {
            names.add(app.pkgName);
        }
        return names;
    }
}
