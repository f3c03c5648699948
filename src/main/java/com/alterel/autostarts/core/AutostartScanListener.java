/*
 * Callbacks of disableAutostart: the package count first, each package's outcome, then the totals.
 */
package com.alterel.autostarts.core;

public interface AutostartScanListener {
    void onProcessStart(int count);

    void onProcessing(String packageName, boolean success);

    void onProcessFinish(boolean success, int disabledCount, AutostartResult result);
}
