/*
 * Receives per-type scan start, first result and later update events, then a call when the whole
 * scan finishes.
 */
package com.alterel.ui.boost;

public interface BoostScanListener {
    void onTypeStarted(BoostScanEngine.SCAN_TYPE nScanType);

    void onTypeResult(BoostScanEngine.SCAN_TYPE nScanType, BoostScanResult res);

    void onTypeUpdated(BoostScanEngine.SCAN_TYPE nScanType, BoostScanResult res);

    void onScanFinished();
}
