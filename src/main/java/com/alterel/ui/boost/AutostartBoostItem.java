/*
 * Holds the autostart scan result: counts and lists of found and pending items plus a done flag,
 * and it never reports risk.
 */
package com.alterel.ui.boost;

import java.util.List;

public class AutostartBoostItem extends BoostScanResult {
    public boolean done;
    public int count;
    public int pendingCount;
    public List items;
    public List pendingItems;

    @Override
    public boolean needsAttention() {
        // A positive count defers to the global boost flag; with count 0 it falls back to pending
        // items, so count 0 and pendingCount 2 gives true.
        return this.count > 0 ? isBoostAllowed() : hasPendingItems();
    }

    public boolean isBoostAllowed() {
        return BoostScanEngine.boostAllowed && this.count > 0;
    }

    public boolean hasItems() {
        return this.count > 0;
    }

    public boolean hasPendingItems() {
        return this.pendingCount > 0;
    }

    @Override
    public boolean hasRisk() {
        return false;
    }

    /**
     * Both lists are left as they are.
     */
    void reset() {
        this.count = 0;
        this.pendingCount = 0;
        this.done = false;
    }
}
