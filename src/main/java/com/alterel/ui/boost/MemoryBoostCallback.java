/*
 * Callback for a memory boost started by BoostHandler: progress text goes to the memory row on the
 * UI thread, and completion sends message 4 so the handler finishes the boost.
 */
package com.alterel.ui.boost;

class MemoryBoostCallback implements BoostTaskCallback {
    final BoostHandler handler;

    final BoostMainActivity activity;

    MemoryBoostCallback(BoostHandler handler, BoostMainActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }
    @Override
    public void onMessage(String message) {
        this.activity.runOnUiThread(new MemoryTextUpdater(this, message));
    }

    @Override
    public void onDone() {
        this.handler.sendEmptyMessage(4);
    }
}
