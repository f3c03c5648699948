/*
 * Runs on the UI thread for CpuBoostCallback and puts progress text on the CPU row; null or empty
 * text leaves the row unchanged.
 */
package com.alterel.ui.boost;

import android.text.TextUtils;

class CpuTextUpdater implements Runnable {
    final CpuBoostCallback owner;

    final String text;

    CpuTextUpdater(CpuBoostCallback owner, String message) {
        this.owner = owner;
        this.text = message;
    }
    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.text)) {
            this.owner.activity.mCpuItem.setContent(this.text);
        }
    }
}
