package com.alterel.ui.game;

import android.content.SharedPreferences;

import com.alterel.model.GameItem;

/**
 * Per game: launches counted ("count."), the running session's start ("start.") and the total
 * play time ("time."), in the "game_tip" preferences.
 */
public class GameRecordManager {
    private static final GameRecordManager instance = new GameRecordManager();

    public static GameRecordManager getInstance() {
        return instance;
    }

    /** untracked: the game came to the front without a tracked launch; it is not counted. */
    public synchronized void onGameStart(boolean untracked, GameItem game) {
        SharedPreferences prefs = GameTipHelper.prefs();
        String pkg = game.getPackageName();
        prefs.edit().putInt("count." + pkg, prefs.getInt("count." + pkg, 0) + (untracked ? 0 : 1))
                .putLong("start." + pkg, System.currentTimeMillis()).apply();
    }

    public synchronized void onGameExit(GameItem game) {
        SharedPreferences prefs = GameTipHelper.prefs();
        long start = game == null ? 0 : prefs.getLong("start." + game.getPackageName(), 0L);
        if (start > 0) {
            String pkg = game.getPackageName();
            prefs.edit().remove("start." + pkg).putLong("time." + pkg,
                    prefs.getLong("time." + pkg, 0L) + System.currentTimeMillis() - start).apply();
        }
    }
}
