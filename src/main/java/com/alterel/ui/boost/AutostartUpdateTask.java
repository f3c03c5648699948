/*
 * Updates the autostart row on the UI thread: it picks content text from the remaining count, the
 * handled count and root access, then sets the row's progress state. Each of the three values may
 * be -1 to mean unknown.
 */
package com.alterel.ui.boost;

import com.alterel.lite_cn.R;

class AutostartUpdateTask implements Runnable {
    final BoostMainActivity activity;
    final int autostartCount;
    final int dealtCount;
    final int progress;

    AutostartUpdateTask(BoostMainActivity activity, int autostartCount, int dealtCount, int progress) {
        this.activity = activity;
        this.autostartCount = autostartCount;
        this.dealtCount = dealtCount;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Checks run in order, so a positive remaining count wins over a positive handled count:
        // (3, 5) shows three remaining, while (0, 5) shows five handled.
        if (this.autostartCount > 0) {
            // With root the count is colored by the row's current level; without root it is plain
            // formatted text.
            if (this.activity.hasRoot) {
                this.activity.autostartItem.setContent(this.activity.boostHelper.formatColoredText(
                        this.activity.context, R.string.boost_main_autostart_content_root,
                        "" + this.autostartCount, "", this.activity.autostartItem.getLevel()));
            } else {
                this.activity.autostartItem.setContent(this.activity.boostHelper.formatString(
                        this.activity.context, R.string.boost_main_autostart_content_noroot,
                        this.autostartCount));
            }
        } else if (this.dealtCount > 0) {
            this.activity.autostartItem.setContent(this.activity.boostHelper.formatString(
                    this.activity.context, R.string.boost_main_autostart_dealed,
                    "" + this.dealtCount));
        } else if (this.autostartCount != -1 && this.dealtCount != -1) {
            this.activity.autostartItem.setContent(this.activity.getString(R.string.boost_main_autostart_content));
        }
        // -1 leaves the current state unchanged
        if (this.progress != -1) {
            this.activity.autostartItem.setState(this.progress);
        }
    }
}
