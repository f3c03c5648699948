/*
 * Runs the app-info cache manager against a local catalog server loaded from a properties file. It
 * checks how installed packages are sorted into games and which statuses are stored for them. The
 * catalog URL and the network setting are written to shared preferences first, and the package
 * cache is cleared, so the first check sees just the three packages installed here. Later steps
 * run in the background, so they are polled rather than read at once. The server is stopped in the
 * finally block whatever fails.
 */
package com.alterel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alterel.catalog.CatalogServer;
import com.alterel.dao.AppInfoDao;
import com.alterel.dao.DaoFactory;
import com.alterel.func.cache.GameDataCache;
import com.alterel.func.cache.PackageInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppInfoCacheMgrTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with the shadow package manager, with version code 3 and an
     * ApplicationInfo of the same package name.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds in all, then asserts once more so that a
     * timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    @Test
    public void checkInstalledAppsAsksCatalogServer() throws Exception {
        // Port 0 lets the server take any free port; getUrl then reports the port it actually got.
        CatalogServer server = new CatalogServer(
                new File("stubs/com/alterel/catalog/catalog.properties"), 0);
        try {
            ctx.getSharedPreferences("cloud_config", 0).edit()
                    .putString("app_market.catalog_url", server.getUrl()).commit();
            ctx.getSharedPreferences("settings", 0).edit().putInt("net_access_allowed", 1).commit();
            PackageInfoCache.getInstance().clear(); // may hold another test's packages
            install("com.example.racer");
            install("com.example.notes");
            install("com.example.other");
            // A one-slot array holds the callback's list, because a lambda can only write through
            // an effectively final reference.
            final List<?>[] games = new List<?>[1];
            AppInfoCacheMgr mgr = AppInfoCacheMgr.getInstance();
            mgr.checkInstalledApps(g -> games[0] = g);
            // Runs what was posted to the main looper, so the callback has delivered its list
            // before the asserts read it.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Collections.singletonList("com.example.racer"), games[0]);
            assertNotNull(GameDataCache.getInstance().getGame("com.example.racer"));
            final AppInfoDao dao = DaoFactory.getAppInfoDao(ctx);
            // Only the racer package is reported as a game; notes is stored with status 2 and
            // other with status 0.
            assertEquals(2, dao.query("com.example.notes").status);
            assertEquals(0, dao.query("com.example.other").status);
            assertTrue(mgr.getCheckResult("com.example.racer", false).isGame());
            assertFalse(mgr.getCheckResult("com.example.notes", true).isGame());
            // not in the table: asked online
            assertTrue(mgr.getCheckResult("com.example.chess", true).isGame());

            // a removed package is reported and dropped by the refresh
            shadowOf(ctx.getPackageManager()).deletePackage("com.example.racer");
            // The refresh drops both the removed racer package and chess, which was only ever
            // looked up and never installed.
            mgr.scheduleRefresh();
            waitFor(() -> dao.query("com.example.racer") == null
                    && dao.query("com.example.chess") == null);
            // After addToCatalog, the result for other is polled with the second argument false
            // until it reports a game.
            mgr.addToCatalog("com.example.other");
            waitFor(() -> mgr.getCheckResult("com.example.other", false).isGame());
        } finally {
            server.stop();
        }
    }
}
