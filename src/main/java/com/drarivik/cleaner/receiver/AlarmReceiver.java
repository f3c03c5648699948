/*
 * Schedules the repeating check alarms and turns each one it receives into a start of the
 * permanent service with the alarm's check_type.
 */
package com.drarivik.cleaner.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alterel.service.PermanentService;
import com.ixvatra.security.MoSecurityApplication;

/**
 * Repeating check alarms: pending recommendations (check_type 10) every 3 hours, push and all
 * recommendations (11) daily. Each alarm starts the permanent service with its check_type.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * TYPES and INTERVALS pair up by index: type 10 every 3 hours, type 11 daily.
     */
    static final int[] TYPES = {10, 11};
    static final long[] INTERVALS = {3 * AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_DAY};

    public static void scheduleAlarms() {
        Context context = MoSecurityApplication.getInstance();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < TYPES.length; i++) {
            Intent intent = new Intent(context, AlarmReceiver.class).putExtra("check_type", TYPES[i]);
            // The type is the request code, so each alarm has its own PendingIntent.
            // FLAG_UPDATE_CURRENT makes a repeated scheduleAlarms replace an alarm rather than add
            // another one.
            PendingIntent pi = PendingIntent.getBroadcast(context, TYPES[i], intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The first alarm goes off one interval from now. RTC does not wake the device, and an
            // inexact alarm may be batched by the system.
            am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVALS[i], INTERVALS[i], pi);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without check_type passes 1.
        context.startService(new Intent(context, PermanentService.class)
                .putExtra("check_type", intent.getIntExtra("check_type", 1)));
    }
}
