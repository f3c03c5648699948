/*
 * Bridges scan engine events to the activity: it copies the values the activity keeps between
 * messages into its fields, then posts a message to the activity's handler carrying the result,
 * where codes 16 to 20 and 31 do the UI work. Types a method does not test for are ignored.
 */
package com.alterel.ui.boost;

import android.os.Message;

class BoostScanListenerImpl implements BoostScanListener {
    final BoostMainActivity activity;

    BoostScanListenerImpl(BoostMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTypeStarted(BoostScanEngine.SCAN_TYPE nScanType) {
        // Only the game scan announces its start, as message 20 with arg1 1 and no payload.
        if (nScanType == BoostScanEngine.SCAN_TYPE.GAME) {
            Message msg = activity.mHandler.obtainMessage();
            msg.what = 20;
            msg.arg1 = 1;
            activity.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onTypeResult(BoostScanEngine.SCAN_TYPE nScanType, BoostScanResult res) {
        if (nScanType == BoostScanEngine.SCAN_TYPE.MEMORY) {
            // The memory fields are stored, and the message is sent, only for a MemoryBoostItem;
            // other result types produce nothing.
            if (res != null && res instanceof MemoryBoostItem) {
                MemoryBoostItem item = (MemoryBoostItem) res;
                activity.mHasMemoryToClean = item.checked;
                activity.mMemoryPercent = item.count;
                activity.mMemoryLevel = item.state;
                Message msg = activity.mHandler.obtainMessage();
                msg.what = 17;
                msg.arg1 = 1;
                msg.obj = res;
                activity.mHandler.sendMessage(msg);
            }
        } else if (nScanType == BoostScanEngine.SCAN_TYPE.AUTOSTART) {
            // Autostart results are forwarded as they are with arg1 1, including a null result,
            // which the handler then ignores.
            Message msg = activity.mHandler.obtainMessage();
            msg.what = 19;
            msg.arg1 = 1;
            msg.obj = res;
            activity.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onTypeUpdated(BoostScanEngine.SCAN_TYPE nScanType, BoostScanResult res) {
        if (nScanType == BoostScanEngine.SCAN_TYPE.LAGGING) {
            // Lagging state is 1 when boosting is allowed with pending items, else 2 when there
            // are items, else 3 when items are pending; if none applies the previous state stays.
            if (res != null && res instanceof AutostartBoostItem) {
                AutostartBoostItem item = (AutostartBoostItem) res;
                activity.mLaggingCount = item.count;
                activity.mLaggingPendingCount = item.pendingCount;
                if (item.isBoostAllowed() && item.hasPendingItems()) {
                    activity.mLaggingState = 1;
                } else if (item.hasItems()) {
                    activity.mLaggingState = 2;
                } else if (item.hasPendingItems()) {
                    activity.mLaggingState = 3;
                }
                Message msg = activity.mHandler.obtainMessage();
                msg.what = 16;
                msg.obj = res;
                activity.mHandler.sendMessage(msg);
            }
        } else if (nScanType == BoostScanEngine.SCAN_TYPE.MEMORY) {
            // Unlike the initial result, a memory update is forwarded unchecked with arg1 2; the
            // handler drops payloads that are not results.
            Message msg = activity.mHandler.obtainMessage();
            msg.what = 17;
            msg.arg1 = 2;
            msg.obj = res;
            activity.mHandler.sendMessage(msg);

        } else if (nScanType == BoostScanEngine.SCAN_TYPE.CPU) {
            if (res != null && res instanceof CpuResult) {
                CpuResult item = (CpuResult) res;
                activity.mCpuTemp = item.cpuTemp;
                activity.mCpuProcesses = item.processes;
                activity.mHasCpuCheckOut = item.hasCheckOut;
                // mHadMemoryToClean snapshots the memory flag at this point. A needed recheck with
                // nothing left to clean clears the check-out flag, so the CPU row does not offer
                // cooling.
                activity.mHadMemoryToClean = activity.mHasMemoryToClean;
                if (item.recheckNeeded && !activity.mHasMemoryToClean) {
                    activity.mHasCpuCheckOut = false;
                }
                activity.mCpuResultType = item.resultType;
                activity.mCpuLevel = item.state;
                Message msg = activity.mHandler.obtainMessage();
                msg.what = 18;
                msg.obj = res;
                activity.mHandler.sendMessage(msg);
            }

        } else if (nScanType == BoostScanEngine.SCAN_TYPE.AUTOSTART) {
            Message msg = activity.mHandler.obtainMessage();
            msg.what = 19;
            msg.arg1 = 2;
            msg.obj = res;
            activity.mHandler.sendMessage(msg);
        } else if (nScanType == BoostScanEngine.SCAN_TYPE.GAME) {
            Message msg = activity.mHandler.obtainMessage();
            msg.what = 20;
            msg.arg1 = 2;
            msg.obj = res;
            activity.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onScanFinished() {
        // The finished flag is set even when there is no handler; the follow-up message 31 arrives
        // 500 ms later.
        activity.mScanFinished = true;
        if (activity.mHandler == null) {
            return;
        }
        activity.mHandler.sendEmptyMessageDelayed(31, 500L);
    }
}
