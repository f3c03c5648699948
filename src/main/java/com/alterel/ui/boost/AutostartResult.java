/*
 * Autostart scan counts and item lists; it never needs attention, and has risk only while the
 * static autostart check is on and at least one item is pending.
 */
package com.alterel.ui.boost;

import java.util.List;

public class AutostartResult extends BoostScanResult {

    public int pendingCount;
    public int totalCount;
    public List pendingItems;
    public List items;

    @Override
    public boolean needsAttention() {
        return false;
    }

    @Override
    public boolean hasRisk() {
        return BoostScanEngine.sAutostartCheckEnabled && pendingCount > 0;
    }
}
