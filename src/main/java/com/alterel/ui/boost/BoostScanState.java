/*
 * Shared holder of boost scan progress and autostart results; the autostart callbacks write the
 * disable count, finish flag and result here. reset returns every counter and flag to zero or
 * false and empties, then drops, both item lists; lastResult is not cleared.
 */
package com.alterel.ui.boost;

import com.alterel.autostarts.core.AutostartDefine.AUTOSTART_DATA_TYPE;
import com.alterel.autostarts.core.AutostartResult;
import com.alterel.autostarts.core.AutostartScanWrapper;

import java.util.List;

public class BoostScanState {
    private static BoostScanState instance = null;
    public int totalCount = 0;
    public int processedCount = 0;
    public long totalSize = 0L;
    public boolean hasScanned = false;
    public int scanProgress = 0;
    public int killedCount = 0;
    public int canDisableCount;
    public boolean lastFinishSuccess;
    public int pendingCount;
    public List autostartItems = null;
    public List systemItems = null;
    public AutostartResult lastResult;

    public BoostScanState() {
    }

    /**
     * Created on first call and reused afterwards; the constructor is public, so separate
     * instances can also exist.
     */
    public static BoostScanState getInstance() {
        if (instance == null) {
            BoostScanState.instance = new BoostScanState();
        }
        return BoostScanState.instance;
    }

    /**
     * Reads straight from the AutostartScanWrapper singleton by type and does not touch the
     * autostartItems field.
     */
    public List getAutostartItems(AUTOSTART_DATA_TYPE type) {
        return AutostartScanWrapper.getInstance().getData(type);
    }

    public void reset() {
        this.totalCount = 0;
        this.processedCount = 0;
        this.totalSize = 0L;
        this.hasScanned = false;
        this.scanProgress = 0;
        this.killedCount = 0;
        this.canDisableCount = 0;
        this.lastFinishSuccess = false;
        this.pendingCount = 0;
        // Each list is cleared before it is dropped, so any other holder of the same list object
        // also sees it empty.
        if (this.autostartItems != null) {
            this.autostartItems.clear();
            this.autostartItems = null;
        }
        if (this.systemItems != null) {
            this.systemItems.clear();
            this.systemItems = null;
        }
    }
}
