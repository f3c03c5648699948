/*
 * Drives the autostart row through a disable run. Start records how many items remain and sets
 * state 2. Each processed package counts down and shows the new remainder. Finish shows final
 * counts with state 0 on success or state 1 on failure, then signals the handler and clears busy
 * on the UI thread.
 */
package com.alterel.ui.boost;

import com.alterel.autostarts.core.AutostartResult;
import com.alterel.autostarts.core.AutostartScanListener;
import com.ixvatra.security.util.BoostLevels;

class BoostAutostartCallback implements AutostartScanListener {
    final BoostMainActivity activity;

    BoostAutostartCallback(BoostMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProcessStart(int count) {
        // onProcessing counts this down, so start must come first: start with 4 and two progress
        // calls shows 2.
        this.activity.remainingAutostartCount = count;
        this.activity.updateAutostartItem(-1, -1, 2);
    }

    @Override
    public void onProcessFinish(boolean success, int disabled, AutostartResult result) {
        if (success) {
            this.activity.autostartItem.setLevel(BoostLevels.NORMAL);
            // On success the result is dereferenced, so it must not be null when success is true. On
            // failure the counts are left unchanged.
            this.activity.updateAutostartItem(result.enabledCount, result.disabledCount, 0);
            this.activity.saveAutostartResult(result.enabledCount, result.disabledCount);
        } else {
            this.activity.updateAutostartItem(-1, -1, 1);
        }

        // Message 23 goes out on both outcomes, before busy is cleared.
        this.activity.mHandler.sendEmptyMessage(23);
        this.activity.runOnUiThread(new AutostartFinishTask(this));
    }

    @Override
    public void onProcessing(String pkgName, boolean success) {
        this.activity.remainingAutostartCount--;
        this.activity.updateAutostartItem(this.activity.remainingAutostartCount, -1, -1);
    }
}
