package com.alterel.ui.game;

import com.alterel.func.cache.GameDataCache;
import com.alterel.func.process.ProcessManager;
import com.alterel.func.process.ProcessModel;
import com.alterel.model.GameItem;

import java.util.ArrayList;
import java.util.List;

public class GameBoostUtils {
    private static int closedCount;

    /**
     * How many background processes the last game boost closed.
     */
    public static int getGameBoostInfo() {
        return closedCount;
    }

    /**
     * Closes the background processes that are not games, so games get their memory; returns how
     * many.
     */
    public static int boost() {
        List<String> games = new ArrayList<>();
        List<GameItem> items = GameDataCache.getInstance().getAllGames();
        if (items != null) {
            for (GameItem item : items) {
                games.add(item.getPackageName());
            }
        }
        int closed = 0;
        for (ProcessModel process : ProcessManager.getInstance().getRunningProcesses()) {
            if (process.isBoostable() && !games.contains(process.getPackageName())) {
                ProcessManager.getInstance().kill(process.getPackageName());
                closed++;
            }
        }
        closedCount = closed;
        return closed;
    }
}
