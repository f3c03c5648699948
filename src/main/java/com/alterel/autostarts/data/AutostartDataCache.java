/*
 * Mirrors the states table in a map. getStates loads the map on first use and hands out copies.
 * put changes the map only once it is loaded, since an unloaded cache will read the table when
 * first asked anyway.
 */
package com.alterel.autostarts.data;

import android.database.Cursor;

import java.util.HashMap;

/**
 * Saved autostart states held in memory; loaded once, then kept in step by AutostartDataStore.
 */
public class AutostartDataCache {
    private static final AutostartDataCache instance = new AutostartDataCache();
    private HashMap<String, Integer> states;

    public static AutostartDataCache getInstance() {
        return instance;
    }

    public synchronized void load() {
        // A new map is filled and then swapped in, so a repeated load replaces the old one rather
        // than merging into it.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        Cursor cursor = AutostartDataStore.db().query("states", new String[]{"pkg", "state"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        states = map;
    }

    synchronized HashMap<String, Integer> getStates() {
        if (states == null) {
            load();
        }
        // A copy, so callers can change the result without touching the cache.
        return new HashMap<String, Integer>(states);
    }

    /** A null state drops the package. */
    synchronized void put(String packageName, Integer state) {
        if (states != null) {
            if (state == null) {
                states.remove(packageName);
            } else {
                states.put(packageName, state);
            }
        }
    }
}
