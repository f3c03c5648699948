package com.alterel.autostarts.core;

import java.util.List;

public interface ScanCallback {
    void onBatch(List last, boolean done);

    /**
     * others holds packages found not to auto-start; auto holds those that do.
     */
    void onScanResult(List others, List auto);

    /**
     * Returning false stops the lite scan early.
     */
    boolean shouldContinue(int otherCount, int autoCount);
}
