/*
 * Reads and writes the records table, which holds one row per package. A save replaces the
 * package's row, load reads the whole table into a map, and handlePackage deletes a gone package's
 * row.
 */
package com.alterel.autostarts.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * One AutostartRecord per package in the autostart database.
 */
public class AutostartRecordStore {
    /** The app's autostart receivers were turned off by a boost. */
    public static final int TYPE_DISABLED = 1;
    private static final AutostartRecordStore instance = new AutostartRecordStore();

    public static AutostartRecordStore getInstance() {
        return instance;
    }

    public void save(String packageName, int type, String description) {
        ContentValues values = new ContentValues();
        values.put("pkg", packageName);
        values.put("type", type);
        values.put("descr", description);
        // Replacing on the pkg key means a later save overwrites the earlier record, so only the
        // last action per package is kept.
        AutostartDataStore.db().insertWithOnConflict("records", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public HashMap<String, AutostartRecord> load() {
        HashMap<String, AutostartRecord> map = new HashMap<String, AutostartRecord>();
        Cursor cursor = AutostartDataStore.db().query("records", new String[]{"pkg", "type", "descr"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Rows become records without any check; deciding whether one is usable is left to
                // the reader through isValid.
                map.put(cursor.getString(0), new AutostartRecord(cursor.getInt(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /** Drops the records of a removed package. */
    public void handlePackage(String packageName) {
        if (packageName != null) {
            AutostartDataStore.db().delete("records", "pkg=?", new String[]{packageName});
        }
    }
}
