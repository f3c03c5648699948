package com.alterel.service;

import android.os.Handler;
import android.os.Message;

/**
 * Keeps the service paused while the screen is off on battery power (messages of
 * ScreenStateReceiver: 0 screen off, 1 screen on, 2 power connected, 3 power disconnected).
 */
class WorkerMessageCallback implements Handler.Callback {
    final PermanentService service;
    private boolean screenOff;
    private boolean charging;

    WorkerMessageCallback(PermanentService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what < 2) {
            this.screenOff = msg.what == 0;
        } else {
            this.charging = msg.what == 2;
        }
        this.service.paused = this.screenOff && !this.charging;
        return true;
    }
}
