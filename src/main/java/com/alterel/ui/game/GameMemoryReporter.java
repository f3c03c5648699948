package com.alterel.ui.game;

import java.util.HashMap;
import java.util.Map;

/**
 * The last memory figures read for each game: peak and resident size and the total, in kB.
 */
public class GameMemoryReporter {
    private static final Map<String, long[]> figures = new HashMap<String, long[]>();

    public static synchronized void report(String pkg, long maxUsed, long used, long total) {
        figures.put(pkg, new long[]{maxUsed, used, total});
    }

    /** {peak, resident, total}, or null when nothing was read. */
    public static synchronized long[] get(String pkg) {
        return figures.get(pkg);
    }
}
