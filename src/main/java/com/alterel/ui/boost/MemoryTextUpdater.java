/*
 * Runs on the UI thread for MemoryBoostCallback and puts progress text on the memory row; null or
 * empty text leaves the row unchanged.
 */
package com.alterel.ui.boost;

import android.text.TextUtils;

class MemoryTextUpdater implements Runnable {
    final MemoryBoostCallback owner;

    final String text;

    MemoryTextUpdater(MemoryBoostCallback owner, String message) {
        this.owner = owner;
        this.text = message;
    }
    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.text)) {
            this.owner.activity.mMemoryItem.setContent(this.text);
        }
    }
}
