/*
 * Each callback first writes into the shared BoostScanState singleton, then passes the event on,
 * and logs only when the task's debug flag is set. onProcessStart seeds canDisableCount, each
 * onProcessing decrements it, and onProcessFinish stores the success flag and result.
 */
package com.alterel.ui.boost;

import android.util.Log;

import com.alterel.autostarts.core.AutostartResult;
import com.alterel.autostarts.core.AutostartScanListener;

/**
 * Records autostart progress and forwards it to the wrapped listener,
 * or to the scan task when no listener is given.
 */
class AutostartDisableCallback implements AutostartScanListener {
    final BoostScanTask task;
    final AutostartScanListener listener;

    AutostartDisableCallback(BoostScanTask task, AutostartScanListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onProcessStart(int count) {
        // This must come before any onProcessing, since those count it down; a later start call
        // overwrites whatever remains.
        BoostScanState.getInstance().canDisableCount = count;
        if (listener != null) {
            listener.onProcessStart(count);
        } else {
            task.notifyScanStart(BoostScanEngine.SCAN_TYPE.AUTOSTART);
        }
        if (task.debug) {
            Log.d("test",
                    "--------doBoostAutostart-----onProcessStart--nCanOneKeyDisableCount:"
                            + count);
        }
    }

    @Override
    public void onProcessFinish(boolean success, int disabled, AutostartResult result) {
        BoostScanState.getInstance().lastFinishSuccess = success;
        // The result is stored as given, even when success is false.
        BoostScanState.getInstance().lastResult = result;
        if (listener != null) {
            listener.onProcessFinish(success, disabled, result);
        } else {
            task.notifyScanFinish(BoostScanEngine.SCAN_TYPE.AUTOSTART);
        }
        if (task.debug) {
            Log.d("test",
                    "--------doBoostAutostart-----onProcessFinish--nDisabledCount:"
                            + disabled);
        }
    }

    @Override
    public void onProcessing(String packageName, boolean success) {
        // With a start count of 5, five progress calls bring this to 0; nothing clamps it at zero.
        BoostScanState.getInstance().canDisableCount--;
        if (listener != null) {
            listener.onProcessing(packageName, success);
        } else if (task.scanListener != null) {
            task.scanListener.onScanProgress(BoostScanEngine.SCAN_TYPE.AUTOSTART);
        }
        if (task.debug) {
            Log.d("test",
                    "--------doBoostAutostart-----onProcessing--strPkgName:" + packageName);
        }
    }
}
