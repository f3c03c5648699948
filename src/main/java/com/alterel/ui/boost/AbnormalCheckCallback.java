/*
 * When an abnormal-process check finishes, reports action (2, 1, 0), clears the activity's
 * checking flag and posts AbnormalCheckRunnable so the busy state is cleared on the UI thread.
 */
package com.alterel.ui.boost;

import com.alterel.process.abnormaldetection.AbnormalDetectionListener;

class AbnormalCheckCallback implements AbnormalDetectionListener {
    final BoostMainActivity activity;

    AbnormalCheckCallback(BoostMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFinished() {
        this.activity.reportAction(2, 1, 0);
        this.activity.setAbnormalChecking(false);
        this.activity.runOnUiThread(new AbnormalCheckRunnable(this));
    }
}
