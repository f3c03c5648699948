/*
 * Lazily makes one AppInfoDao on the application context and returns that same one to every
 * caller.
 */
package com.alterel.dao;

import android.content.Context;

/**
 * Hands out the app's table objects.
 */
public class DaoFactory {
    private static AppInfoDao appInfoDao;

    public static synchronized AppInfoDao getAppInfoDao(Context context) {
        if (appInfoDao == null) {
            appInfoDao = new AppInfoDao(context.getApplicationContext());
        }
        return appInfoDao;
    }
}
