package com.alterel.func.cache;

import com.alterel.model.GameItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The games known to the app, by package name, in the order they were added.
 */
public class GameDataCache {
    private static final GameDataCache instance = new GameDataCache();
    private final Map<String, GameItem> games = new LinkedHashMap<String, GameItem>();

    public static GameDataCache getInstance() {
        return instance;
    }

    public synchronized void addGame(GameItem item) {
        games.put(item.getPackageName(), item);
    }

    public synchronized GameItem getGame(String pkg) {
        return games.get(pkg);
    }

    public synchronized List<GameItem> getAllGames() {
        return new ArrayList<GameItem>(games.values());
    }

    /** The games to boost: the ones found by the catalog check (location type 4). */
    public synchronized List<GameItem> getBoostGames() {
        List<GameItem> list = new ArrayList<GameItem>();
        for (GameItem item : games.values()) {
            if (item.getLocationType() == 4) {
                list.add(item);
            }
        }
        return list;
    }
}
