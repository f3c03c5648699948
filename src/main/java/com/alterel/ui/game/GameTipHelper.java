/*
 * Gives the game tip code its preferences file, the game list from GameDataCache, a fixed poll
 * interval and a place to store the time of the last tip.
 */
package com.alterel.ui.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.func.cache.GameDataCache;
import com.ixvatra.security.MoSecurityApplication;

import java.io.File;
import java.util.List;

/**
 * Game tip state, kept in the preferences file "game_tip".
 */
public class GameTipHelper {
    /**
     * Five seconds, in milliseconds.
     */
    static final long POLL_INTERVAL = 5000;
    private static final GameTipHelper instance = new GameTipHelper();

    public static GameTipHelper getInstance() {
        return instance;
    }

    /**
     * Each call asks the application for the private preferences; GameRecordManager and
     * GameLauncher read and write their keys through this too.
     */
    static SharedPreferences prefs() {
        return MoSecurityApplication.getInstance().getSharedPreferences("game_tip", Context.MODE_PRIVATE);
    }

    public List getGameList() {
        return GameDataCache.getInstance().getAllGames();
    }

    /** Memory tips need the process status files. */
    public static boolean isSupported() {
        return new File("/proc/self/status").canRead();
    }

    public static long getPollInterval() {
        return POLL_INTERVAL;
    }

    public void setLastTipTime(long time) {
        prefs().edit().putLong("last_tip_time", time).apply();
    }
}
