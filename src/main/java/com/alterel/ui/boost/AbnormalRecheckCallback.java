/*
 * Recheck counterpart of AbnormalCheckCallback: reports action (3, 1, 0), clears the checking
 * flag, sends empty message 26 to the activity's handler, then clears the busy state on the UI
 * thread.
 */
package com.alterel.ui.boost;

import com.alterel.process.abnormaldetection.AbnormalDetectionListener;

class AbnormalRecheckCallback implements AbnormalDetectionListener {
    final BoostMainActivity activity;

    AbnormalRecheckCallback(BoostMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFinished() {
        this.activity.reportAction(3, 1, 0);
        this.activity.setAbnormalChecking(false);
        this.activity.mHandler.sendEmptyMessage(26);
        this.activity.runOnUiThread(new AbnormalRecheckRunnable(this));
    }
}
