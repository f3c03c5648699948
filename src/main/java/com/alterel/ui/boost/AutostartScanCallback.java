/*
 * Feeds autostart scan progress into BoostScanEngine. Each progress call builds a fresh
 * AutostartResult from the counts, rates it a warning when the static check flag is on and items
 * are pending, stores it on the engine and reports it with onTypeResult. The final call does the
 * same with the lists and onTypeUpdated, then marks the point checker on risk and, in wait-all
 * mode, counts toward the engine's finish check.
 */
package com.alterel.ui.boost;

import android.util.Log;

import com.alterel.autostarts.core.ScanCallback;
import com.ixvatra.security.util.BoostLevels;

import java.util.List;

class AutostartScanCallback implements ScanCallback {
    final BoostScanEngine engine;

    AutostartScanCallback(BoostScanEngine engine) {
        this.engine = engine;
    }
    @Override
    public void onBatch(List list, boolean done) {
    }

    @Override
    public boolean shouldContinue(int total, int pendingCount) {
        if (engine.mListener != null) {
            AutostartResult autostartResult = new AutostartResult();
            autostartResult.pendingCount = pendingCount;
            autostartResult.totalCount = total;
            autostartResult.state = BoostLevels.LEVEL_NORMAL;
            if (BoostScanEngine.sAutostartCheckEnabled && autostartResult.pendingCount > 0) {
                autostartResult.state = BoostLevels.LEVEL_WARNING;
            }
            engine.mAutostartResult = autostartResult;
            engine.mListener.onTypeResult(BoostScanEngine.SCAN_TYPE.AUTOSTART, autostartResult);
        }
        if (engine.mDebug) {
            Log.d("test", "--------scanAutostart-----onScanning--nDisabledUserAppCount:" + total);
        }
        return !engine.mStopped;
    }

    @Override
    public void onScanResult(List items, List pendingItems) {
        int i = 0;
        if (engine.mDebug) {
            Log.d("test", "--------scanAutostart-----onScanFinish--");
        }
        if (engine.mListener != null) {
            int size;
            AutostartResult autostartResult = new AutostartResult();
            // Null lists count as zero, so a scan with no lists yields 0 pending of 0 total and a
            // normal state.
            if (pendingItems != null) {
                size = pendingItems.size();
            } else {
                size = 0;
            }
            autostartResult.pendingCount = size;
            if (items != null) {
                i = items.size();
            }
            autostartResult.totalCount = i;
            autostartResult.pendingItems = pendingItems;
            autostartResult.items = items;
            autostartResult.state = BoostLevels.LEVEL_NORMAL;
            if (BoostScanEngine.sAutostartCheckEnabled && autostartResult.pendingCount > 0) {
                autostartResult.state = BoostLevels.LEVEL_WARNING;
            }
            engine.mAutostartResult = autostartResult;
            engine.mListener.onTypeUpdated(BoostScanEngine.SCAN_TYPE.AUTOSTART, autostartResult);
            // Uses the result just stored; hasRisk applies the same flag-and-pending test as the
            // warning state above.
            if (engine.mAutostartResult.hasRisk()) {
                engine.mPointChecker.markType(BoostScanEngine.SCAN_TYPE.AUTOSTART);
            }
        }
        // Only this final call counts toward the engine's finished tally; progress calls do not.
        if (engine.mWaitAll) {
            engine.mFinishedCount++;
            engine.checkFinished();
        }
    }
}
