/*
 * Reads and writes the rules table of the autostart database, one row per package. The flags
 * column holds a bit set of the four constants below; the actions column holds the action bit mask
 * made by AutostartUtils. AutostartRules reads its map through load.
 */
package com.alterel.autostarts.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.autostarts.core.AutostartUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Autostart rules per package: list flags and the actions the rules turn off.
 */
public class AutoStartRulesStorage {
    /**
     * Distinct bits, so one flags value can hold several; for example, WHITE_LIST | USER_ENABLED
     * is 5.
     */
    public static final int WHITE_LIST = 1;
    public static final int BLACK_LIST = 2;
    public static final int USER_ENABLED = 4;
    public static final int EXCLUDED = 8;
    private static final AutoStartRulesStorage instance = new AutoStartRulesStorage();

    public static AutoStartRulesStorage getInstance() {
        return instance;
    }

    /**
     * CONFLICT_REPLACE on the pkg key rewrites the whole row, so a call carrying a single flag
     * clears the package's other flags and its old actions.
     */
    public void setRule(String packageName, int flags, List disabledActions) {
        ContentValues values = new ContentValues();
        values.put("pkg", packageName);
        values.put("flags", flags);
        // The same mask AutostartRules turns back into actions with bitsToActions.
        values.put("actions", AutostartUtils.actionsToBits(disabledActions));
        AutostartDataStore.db().insertWithOnConflict("rules", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Package name to {flags, action bits}. */
    public HashMap<String, int[]> load() {
        HashMap<String, int[]> map = new HashMap<String, int[]>();
        Cursor cursor = AutostartDataStore.db().query("rules", new String[]{"pkg", "flags", "actions"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // pkg is the primary key, so each package appears once. What is read here reaches
                // AutostartRules only through its load or reload.
                map.put(cursor.getString(0), new int[]{cursor.getInt(1), cursor.getInt(2)});
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /** Drops the rules of a removed package. */
    public void handlePackage(String packageName) {
        if (packageName != null) {
            AutostartDataStore.db().delete("rules", "pkg=?", new String[]{packageName});
        }
    }
}
