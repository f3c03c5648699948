/*
 * Callback for a CPU boost started by BoostHandler: progress text goes to the CPU row on the UI
 * thread, and completion sends message 5 so the handler finishes the boost.
 */
package com.alterel.ui.boost;

class CpuBoostCallback implements BoostTaskCallback {
    final BoostHandler handler;

    final BoostMainActivity activity;

    CpuBoostCallback(BoostHandler handler, BoostMainActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }
    @Override
    public void onMessage(String message) {
        this.activity.runOnUiThread(new CpuTextUpdater(this, message));
    }

    @Override
    public void onDone() {
        this.handler.sendEmptyMessage(5);
    }
}
