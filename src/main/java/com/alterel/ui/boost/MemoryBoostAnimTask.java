package com.alterel.ui.boost;

import com.alterel.lite_cn.R;
import com.ixvatra.security.util.SizeFormatter;

/**
 * Sleeps between frames, so it blocks whatever thread runs it.
 */
class MemoryBoostAnimTask implements Runnable {
    final BoostMainActivity activity;
    final BoostTaskCallback callback;

    MemoryBoostAnimTask(BoostMainActivity activity, BoostTaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Count the shown size down to zero in about ten steps
        long step = activity.mMemoryToFree / 10L;
        // Sizes under 10 give a zero step from integer division, so the whole size is used
        // instead, and at least 1. For example, 7 shows 7, then 0; 0 shows 0 once.
        if (step <= 0L) {
            step = Math.max(activity.mMemoryToFree, 1L);
        }
        long current = activity.mMemoryToFree;
        while (current >= 0L) {
            String msg = activity.boostHelper.formatString(
                    activity.context,
                    R.string.boost_memeory_item_boostting,
                    SizeFormatter.formatSize(current, BoostHelper.getColorForLevel(activity.mMemoryLevel)));
            this.callback.onMessage(msg);
            try {
                // An interruption is only logged, and the countdown continues.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            current -= step;
        }
        this.callback.onDone();
    }
}
