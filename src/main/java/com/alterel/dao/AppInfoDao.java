/*
 * SQLite table with one row per package, keyed by package name. read turns rows into CacheEntry
 * objects and returns null instead of throwing when the database can't be read, and query and
 * queryAll pass that on. save replaces any row for the same package, and instances come from
 * DaoFactory.
 */
package com.alterel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alterel.util.CacheEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache table of installed apps (database "app_info.db"): package name, version code,
 * catalog status and check time in minutes.
 */
public class AppInfoDao extends SQLiteOpenHelper {
    private static final String TABLE = "app_info";
    /**
     * The order matters: read takes the columns by index 0 to 3 in this order.
     */
    private static final String[] COLUMNS = {"pkg", "version_code", "status", "check_time"};

    AppInfoDao(Context context) {
        super(context, "app_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app_info (pkg TEXT PRIMARY KEY, version_code INTEGER,"
                + " status INTEGER, check_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all rows, so the table has to be filled again afterwards.
        db.execSQL("DROP TABLE IF EXISTS app_info");
        onCreate(db);
    }

    /** The row of the package, or null. */
    public CacheEntry query(String pkg) {
        List<CacheEntry> list = read("pkg=?", new String[] {pkg});
        // null both when no row matches and when reading failed.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** All rows, or null when the table can't be read. */
    public List<CacheEntry> queryAll() {
        return read(null, null);
    }

    private List<CacheEntry> read(String selection, String[] args) {
        // An empty list means the read worked and nothing matched; null means it failed.
        List<CacheEntry> list = new ArrayList<CacheEntry>();
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null,
                null)) {
            while (c.moveToNext()) {
                CacheEntry e = new CacheEntry();
                e.packageName = c.getString(0);
                e.versionCode = c.getInt(1);
                e.status = c.getInt(2);
                e.checkTime = c.getLong(3);
                list.add(e);
            }
        } catch (SQLiteException e) {
            return null;
        }
        return list;
    }

    /** Inserts or replaces the package's row. */
    public void save(String pkg, int versionCode, int status, long checkTime) {
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("version_code", versionCode);
        values.put("status", status);
        values.put("check_time", checkTime);
        // pkg is the primary key, so CONFLICT_REPLACE swaps the old row for the new one instead of
        // failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String pkg) {
        getWritableDatabase().delete(TABLE, "pkg=?", new String[] {pkg});
    }
}
