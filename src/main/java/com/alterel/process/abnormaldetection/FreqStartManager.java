/*
 * Keeps apps that start too often in the "freq_start" preferences as one "startCount:millis" entry
 * per package; add overwrites a package's entry with the current time, and getFreqStartApps parses
 * all entries back, optionally only the last day's.
 */
package com.alterel.process.abnormaldetection;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.autostarts.core.FreqStartApp;
import com.ixvatra.security.MoSecurityApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Apps the autostart monitor saw starting too often, kept in settings as "count:time".
 */
public class FreqStartManager {
    private static final long DAY = 24 * 3600 * 1000L;
    private static final FreqStartManager instance = new FreqStartManager();

    public static FreqStartManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MoSecurityApplication.getInstance().getSharedPreferences("freq_start", Context.MODE_PRIVATE);
    }

    public void add(String packageName, int startCount) {
        // This time is what the one-day filter in getFreqStartApps compares with.
        prefs().edit().putString(packageName, startCount + ":" + System.currentTimeMillis()).apply();
    }

    public void remove(String packageName) {
        prefs().edit().remove(packageName).apply();
    }

    /** all false keeps only apps found within the last day. */
    public List<FreqStartApp> getFreqStartApps(boolean all) {
        List<FreqStartApp> apps = new ArrayList<FreqStartApp>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // Relies on the value having the count:time form that add writes; value[0] is the
            // count and value[1] the time.
            String[] value = String.valueOf(entry.getValue()).split(":");
            FreqStartApp app = new FreqStartApp();
            app.pkgName = entry.getKey();
            app.startCount = Integer.parseInt(value[0]);
            app.lastTime = Long.parseLong(value[1]);
            // E.g. with all false, an entry added 23 h ago is kept and one added 25 h ago is
            // skipped.
            if (all || now - app.lastTime < DAY) {
                apps.add(app);
            }
        }
        return apps;
    }
}
