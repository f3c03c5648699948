/*
 * Turns a CPU process check into the engine's shared CpuResult. It decides whether a check-out
 * applies from the process list, the engine's memory flag and the time of the last CPU check, gets
 * a result type from CpuCheckHelper, sends it to the listener as an update, marks the CPU type in
 * the point checker on risk or attention, and counts toward the wait-all tally before clearing
 * mCpuScanning.
 */
package com.alterel.ui.boost;

import android.util.Log;

import com.alterel.config.AppSettings;
import com.alterel.ui.process.CpuCheckHelper;
import com.alterel.ui.process.ProcessCheckCallback;

import java.util.List;

class CpuScanCallback implements ProcessCheckCallback {
    final BoostScanEngine engine;

    final boolean checkOut;

    final boolean refresh;

    CpuScanCallback(BoostScanEngine engine, boolean refresh, boolean checkOut) {
        this.engine = engine;
        this.refresh = refresh;
        this.checkOut = checkOut;
    }
    @Override
    public void onResult(int result, List list) {
        boolean isCheckout = true;
        boolean isFinalResult = result == 3;
        // A first pass seeds the running check-out from whether memory can be cleaned; a refresh
        // keeps the value a previous call left.
        if (!this.refresh) {
            this.engine.mHasRunningCheckOut = this.engine.mHasMemoryToClean;
        }
        if (this.engine.mDebug) {
            Log.e("test", "-mHasRunningCheckOut:" + this.engine.mHasRunningCheckOut + "------refresh:" + this.refresh + "---------");
        }
        // len is only a 0 or 1 flag for whether the list has entries, not its size.
        int len = 0;
        if (list != null && list.size() > 0) {
            len = 1;
        }
        long lastCheckTime = AppSettings.getInstance(this.engine.mContext).getLastCpuCheckTime();
        // One CpuResult is reused; reset clears its old values and empties its old process list
        // before it is refilled.
        if (this.engine.mCpuResult != null) {
            this.engine.mCpuResult.reset();
        } else {
            this.engine.mCpuResult = new CpuResult();
        }
        // a check within the last five minutes suppresses a new check-out
        if (lastCheckTime <= 0 || Math.abs(System.currentTimeMillis() - lastCheckTime) > 300000) {
            // No recorded time (0 or less) also reaches here, and the absolute difference treats a
            // future check time like a past one.
            this.engine.mCpuResult.checkOutAllowed = this.checkOut;
        } else {
            this.engine.mHasRunningCheckOut = false;
            this.engine.mCpuResult.checkOutAllowed = false;
        }
        // isCheckout ends false only for an empty list with no running check-out; e.g. a first
        // pass with memory to clean, an empty list and no recent check keeps it true.
        if (len == 0 && !this.engine.mHasRunningCheckOut) {
            isCheckout = false;
        }
        // A non-empty list clears the running check-out, so recheckNeeded below is then false.
        if (len != 0) {
            this.engine.mHasRunningCheckOut = false;
        }
        this.engine.mCpuResultType = CpuCheckHelper.getResultType(false, isCheckout, this.engine.mCpuTemp, this.checkOut, this.engine.mHasRunningCheckOut, isFinalResult);
        if (this.engine.mListener != null) {
            this.engine.mCpuResult.processes = list;
            this.engine.mCpuResult.resultType = this.engine.mCpuResultType;
            this.engine.mCpuResult.cpuTemp = this.engine.mCpuTemp;
            this.engine.mCpuResult.hasCheckOut = CpuCheckHelper.hasCheckOut(this.engine.mCpuResultType);
            this.engine.mCpuResult.recheckNeeded = this.engine.mHasRunningCheckOut;
            this.engine.mCpuResult.refreshing = this.refresh;
            this.engine.mCpuResult.state = BoostHelper.getCpuLevel(this.engine.mCpuResultType);
            if (this.engine.mDebug) {
                Log.d("test", "mCpuResultType:" + this.engine.mCpuResultType + "-------mHasCpuCheckOut:" + this.engine.mCpuResult.hasCheckOut + "-----mCpuTemp:" + this.engine.mCpuTemp + "-----isCheckout:" + isCheckout);
            }
            this.engine.mListener.onTypeUpdated(BoostScanEngine.SCAN_TYPE.CPU, this.engine.mCpuResult);
        }
        if (this.engine.mCpuResult.hasRisk() || this.engine.mCpuResult.needsAttention()) {
            this.engine.mPointChecker.markType(BoostScanEngine.SCAN_TYPE.CPU);
        }
        if (this.engine.mWaitAll) {
            this.engine.mFinishedCount++;
            this.engine.checkFinished();
        }
        this.engine.mCpuScanning = false;
    }
}
