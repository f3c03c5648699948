/*
 * Game scan result; never needs attention, and has risk only when a trusted game is present.
 */
package com.alterel.ui.boost;

public class GameResult extends BoostScanResult {

    public GameInfo gameInfo;

    @Override
    public boolean needsAttention() {
        return false;
    }

    @Override
    public boolean hasRisk() {
        return gameInfo != null && gameInfo.isTrusted();
    }
}
