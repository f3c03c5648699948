package com.alterel.apps.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPackageQueryTest {
    private final ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    private ComponentName install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        spm.installPackage(info);
        return new ComponentName(pkg, pkg + ".Main");
    }

    private void activity(String pkg, int flags, IntentFilter filter) {
        ComponentName cn = install(pkg, flags);
        spm.addActivityIfNotPresent(cn);
        spm.addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void queriesInstalledPackagesAndScansAList() {
        ComponentName ime = install("com.ime", 0);
        spm.addServiceIfNotPresent(ime);
        spm.addIntentFilterForService(ime, new IntentFilter("android.view.InputMethod"));
        ComponentName sysIme = install("com.sysime", ApplicationInfo.FLAG_SYSTEM);
        spm.addServiceIfNotPresent(sysIme);
        spm.addIntentFilterForService(sysIme, new IntentFilter("android.view.InputMethod"));
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        activity("com.home", 0, home);
        activity("com.oldhome", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, home);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        activity("com.browser", 0, web);
        activity("com.taobao.browser", 0, web);

        AppPackageQuery query = AppPackageQuery.getInstance();
        assertEquals(new HashSet<>(Arrays.asList("com.ime")), query.getInputMethodPackages());
        assertEquals(new HashSet<>(Arrays.asList("com.home")), query.getLauncherPackages());
        List<ResolveInfo> browsers = AppPackageQuery.getBrowserActivities();
        assertEquals(1, browsers.size());
        assertEquals("com.browser", browsers.get(0).activityInfo.packageName);

        final List<Object> seen = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        query.scanPackages(new ArrayList<>(Arrays.asList("com.home", "", "no.such.app")), new PackageScanListener() {
            public void onPackageScanned(String packageName, PackageInfo info) {
                seen.add(packageName + "=" + (info == null ? null : info.packageName));
            }

            public void onScanFinished(int installedCount) {
                seen.add(installedCount);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.home=com.home", "no.such.app=null", 1), seen);
    }
}
