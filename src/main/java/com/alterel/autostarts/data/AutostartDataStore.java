/*
 * Owns the one SQLiteOpenHelper for autostart.db, whose first open creates all four tables
 * together. State writes go to the table first and then to AutostartDataCache, keeping the loaded
 * cache in step with it. loadStates and loadRecords hand off to the cache and to the record store.
 */
package com.alterel.autostarts.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvatra.security.MoSecurityApplication;

import java.util.HashMap;

/**
 * The autostart database: rules, saved states, records and start statistics.
 */
public class AutostartDataStore {
    private static SQLiteOpenHelper helper;
    private static Context owner;

    /** Opened for the current application, shared by every autostart store. */
    public static synchronized SQLiteDatabase db() {
        Context app = MoSecurityApplication.getInstance();
        // A helper is made again when the application instance differs from the one it was made
        // for, so the database always belongs to the live application object.
        if (helper == null || owner != app) {
            owner = app;
            helper = new SQLiteOpenHelper(app, "autostart.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE rules (pkg TEXT PRIMARY KEY, flags INTEGER, actions INTEGER)");
                    db.execSQL("CREATE TABLE states (pkg TEXT PRIMARY KEY, state INTEGER)");
                    db.execSQL("CREATE TABLE records (pkg TEXT PRIMARY KEY, type INTEGER, descr TEXT)");
                    // stats is keyed by package and version, so each version of an app has its own
                    // count row.
                    db.execSQL("CREATE TABLE stats (pkg TEXT, ver INTEGER, count INTEGER, last INTEGER, action TEXT, PRIMARY KEY (pkg, ver))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Opens or creates the file, running onCreate on the first open.
        return helper.getWritableDatabase();
    }

    /** Package name to its saved state (AutostartApp.getStateFlags). */
    public static HashMap loadStates() {
        return AutostartDataCache.getInstance().getStates();
    }

    public static void saveState(String packageName, int state) {
        ContentValues values = new ContentValues();
        values.put("pkg", packageName);
        values.put("state", state);
        // Replacing on the pkg key keeps one state row per package.
        db().insertWithOnConflict("states", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        AutostartDataCache.getInstance().put(packageName, state);
    }

    public static void removeState(String packageName) {
        db().delete("states", "pkg=?", new String[]{packageName});
        // A null state tells the cache to drop the package.
        AutostartDataCache.getInstance().put(packageName, null);
    }

    /** Package name to its AutostartRecord. */
    public static HashMap loadRecords() {
        return AutostartRecordStore.getInstance().load();
    }
}
