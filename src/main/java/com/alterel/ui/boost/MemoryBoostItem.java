/*
 * Holds the memory scan result with its count, total size and item list. Once checked, a MIDDLE or
 * HIGH state needs attention while NORMAL counts as risk; when unchecked, neither holds.
 */
package com.alterel.ui.boost;

import com.ixvatra.security.util.BoostLevels;

import java.util.List;

public class MemoryBoostItem extends BoostScanResult {
    public boolean checked;
    public boolean notified;
    public boolean dismissed;
    public int count;
    public long totalSize;
    public List items;
    boolean flagged;

    @Override
    public boolean needsAttention() {
        return this.checked && (this.state == BoostLevels.MIDDLE || this.state == BoostLevels.HIGH);
    }

    @Override
    public boolean hasRisk() {
        return this.checked && this.state == BoostLevels.NORMAL;
    }

    /**
     * Clears counts and flags and empties, then drops, the list, but leaves state untouched.
     */
    void reset() {
        this.count = 0;
        this.totalSize = 0L;
        this.checked = false;
        this.dismissed = false;
        this.notified = false;
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        this.flagged = false;
    }
}
