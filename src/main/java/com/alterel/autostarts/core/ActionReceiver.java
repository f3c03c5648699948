/*
 * Broadcast receiver that, on each broadcast, calls setInterval(5, 12, true) on the service,
 * records the action and its index in AutostartDefine.ACTIONS, and schedules a ResetTask that
 * clears both 60 seconds later.
 */
package com.alterel.autostarts.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {
    final AutostartService service;

    ActionReceiver(AutostartService service) {
       this.service = service;
    }

    public void onReceive(Context context, Intent intent) {
        service.setInterval(5, 12, true);
        this.service.currentAction = intent.getAction();
        // An action not found in ACTIONS leaves the previous index in place.
        for (int i = 0; i < AutostartDefine.ACTIONS.length; i++) {
            if (AutostartDefine.ACTIONS[i].equals(this.service.currentAction)) {
                service.currentActionIndex = i;
                break;
            }
        }
        AutostartService.handler.postDelayed(new ResetTask(this), 60000);
    }
}
