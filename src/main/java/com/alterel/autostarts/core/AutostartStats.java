package com.alterel.autostarts.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.autostarts.data.AutostartDataStore;

import java.util.HashMap;

/**
 * Start statistics the monitor service stores: per package and version the start count, the last
 * start time and the action that started it.
 */
public class AutostartStats {
    private static final long DAY = 24 * 3600 * 1000L;
    private final HashMap<String, long[]> counts = new HashMap<String, long[]>();
    private final HashMap<String, String> records = new HashMap<String, String>();

    /**
     * recentOnly keeps apps started within a day; withCounts and withRecords pick what is read.
     * False when the database can't be read.
     */
    public boolean load(boolean recentOnly, boolean withCounts, boolean withRecords) {
        counts.clear();
        records.clear();
        try {
            Cursor cursor = AutostartDataStore.db().query("stats", new String[]{"pkg", "ver", "count", "last", "action"},
                    recentOnly ? "last>?" : null, recentOnly ? new String[]{String.valueOf(System.currentTimeMillis() - DAY)} : null,
                    null, null, "last");
            try {
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(0);
                    if (withCounts) {
                        counts.put(pkg + "/" + cursor.getInt(1), new long[]{cursor.getInt(2), cursor.getLong(3)});
                    }
                    String action = cursor.getString(4);
                    if (withRecords && action != null) {
                        // Package to its last action, and action to the packages it started.
                        records.put(pkg, action);
                        String started = records.get(action);
                        if (started == null) {
                            records.put(action, pkg);
                        } else if (!("," + started + ",").contains("," + pkg + ",")) {
                            records.put(action, started + "," + pkg);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getStartCount(String packageName, int versionCode) {
        long[] count = counts.get(packageName + "/" + versionCode);
        return count == null ? 0 : (int) count[0];
    }

    public long getLastStartTime(String packageName, int versionCode) {
        long[] count = counts.get(packageName + "/" + versionCode);
        return count == null ? 0 : count[1];
    }

    /** For a package the action that started it last; for an action the packages it started. */
    public String getRecord(String key) {
        return key == null ? null : records.get(key);
    }

    /** Counts one start; a null action keeps the one stored. */
    static void addStart(String packageName, int versionCode, String action, long time) {
        SQLiteDatabase db = AutostartDataStore.db();
        String[] args = {packageName, String.valueOf(versionCode)};
        Cursor cursor = db.query("stats", new String[]{"count"}, "pkg=? AND ver=?", args, null, null, null);
        int count = 0;
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("count", count + 1);
        values.put("last", time);
        if (action != null) {
            values.put("action", action);
        }
        if (count > 0) {
            db.update("stats", values, "pkg=? AND ver=?", args);
        } else {
            values.put("pkg", packageName);
            values.put("ver", versionCode);
            db.insert("stats", null, values);
        }
    }
}
