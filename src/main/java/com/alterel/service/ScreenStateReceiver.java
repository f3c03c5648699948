package com.alterel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Hands screen on/off and power connect/disconnect to the worker thread; the message is the
 * action's index in ACTIONS.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    static final String[] ACTIONS = {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON,
            Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED};
    final PermanentService service;

    ScreenStateReceiver(PermanentService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int what = Arrays.asList(ACTIONS).indexOf(intent.getAction());
        if (what >= 0 && this.service.workerHandler != null) {
            this.service.workerHandler.sendEmptyMessage(what);
        }
    }
}
