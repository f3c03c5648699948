/*
 * Turns a loaded process list into the engine's memory result. It filters the processes, builds a
 * MemoryBoostItem with the used-memory percentage, the engine's memory size and clean flag, and a
 * level from BoostHelper, stores it on the engine and reports it as an update; then it marks the
 * point checker on risk or attention and counts toward the wait-all tally.
 */
package com.alterel.ui.boost;

import android.util.Log;

import com.alterel.func.process.ProcessManager;
import com.alterel.func.process.ProcessMemoryInfo;
import com.alterel.func.process.ProcessModel;
import com.alterel.scan.process.ProcessListener;

import java.util.List;

class MemoryScanCallback implements ProcessListener {
    final BoostScanEngine engine;

    final boolean refresh;

    MemoryScanCallback(BoostScanEngine engine, boolean refresh) {
        this.engine = engine;
        this.refresh = refresh;
    }
    @Override
    public void onStarted() {
    }

    @Override
    public void onProcessesLoaded(List processes, int state) {
        // Only a non-null list with state 1 is handled; any other call does nothing, including the
        // finished count.
        if (processes != null && state == 1) {
            // Until the engine's cache is ready, the manager applies its own snapshot before
            // filtering.
            if (!this.engine.mProcessCacheReady) {
                ProcessManager.getInstance().apply(ProcessManager.getInstance().getSnapshot());
            }
            List boostable = this.engine.filterProcesses(processes);
            if (this.engine.mListener != null) {
                MemoryBoostItem memoryResult = new MemoryBoostItem();
                memoryResult.checked = this.engine.mHasMemoryToClean;
                memoryResult.items = boostable;
                memoryResult.count = ProcessMemoryInfo.getUsedPercent();
                memoryResult.totalSize = this.engine.mMemorySize;
                // flagged records whether this was a refresh scan.
                memoryResult.flagged = this.refresh;
                memoryResult.notified = true;
                memoryResult.state = BoostHelper.getLevel(memoryResult.count, this.engine.mHasMemoryToClean);
                this.engine.mMemoryResult = memoryResult;
                this.engine.mListener.onTypeUpdated(BoostScanEngine.SCAN_TYPE.MEMORY, memoryResult);
                if (this.engine.mDebug) {
                    Log.e("test", "------mHasMemoryToClean--------" + this.engine.mHasMemoryToClean);
                }
            }
            if (this.engine.mMemoryResult.hasRisk() || this.engine.mMemoryResult.needsAttention()) {
                this.engine.mPointChecker.markType(BoostScanEngine.SCAN_TYPE.MEMORY);
            }
            if (this.engine.mWaitAll) {
                this.engine.mFinishedCount++;
                this.engine.checkFinished();
            }
        }
    }

    @Override
    public void onProcessAdded(ProcessModel processModel) {
    }
}
