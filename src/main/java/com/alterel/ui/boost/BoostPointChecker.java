package com.alterel.ui.boost;

import java.util.EnumSet;
import java.util.Set;

/**
 * Collects the scan types that found something to fix, and turns the check scorers into the
 * screen's score.
 */
public class BoostPointChecker {
    public enum CHECK_TYPE {
        MEMERY, CPU, AUTOSTART, GAMEBOOST
    }

    private final Set<BoostScanEngine.SCAN_TYPE> marked = EnumSet.noneOf(BoostScanEngine.SCAN_TYPE.class);

    public synchronized void markType(BoostScanEngine.SCAN_TYPE type) {
        marked.add(type);
    }

    public synchronized boolean isMarked(BoostScanEngine.SCAN_TYPE type) {
        return marked.contains(type);
    }

    /**
     * 100 less each scorer's share, the scorers sharing by their count; inactive ones take
     * nothing. All four active give 58.
     */
    public int getScore(BoostPointScorer... scorers) {
        float score = 100;
        for (BoostPointScorer scorer : scorers) {
            score -= scorer.getScore(scorers.length);
        }
        return Math.round(score);
    }
}
