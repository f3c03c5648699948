package com.alterel.autostarts.core;

import java.util.List;

public interface ScanCallback {
    void onBatch(List last, boolean done);

    /**
     * result holds packages found not to auto-start; auto holds those that do.
     */
    void onScanResult(List result, List auto);

    /**
     * Returning false stops the lite scan early.
     */
    boolean shouldContinue(int idx, int total);
}
