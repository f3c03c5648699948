/*
 * A single shared receiver that, between init and release, listens for clock, date and time-zone
 * changes and, on each one, has AlarmReceiver schedule its alarms again. init keeps the context it
 * registered with so that release can unregister from that same context and clear it, after which
 * init can register again.
 */
package com.drarivik.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While initialised, sets the check alarms again whenever the clock, date or time zone changes.
 */
public class ScheduleReceiverHelper extends BroadcastReceiver {
    private static final ScheduleReceiverHelper instance = new ScheduleReceiverHelper();
    private Context context;

    public static ScheduleReceiverHelper getInstance() {
        return instance;
    }

    /** Registers once for each context it is given. */
    public synchronized void init(Context context) {
        // Calling init again with the same context does nothing, so the receiver is not registered
        // twice there.
        if (this.context != context) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(this, filter);
            this.context = context;
        }
    }

    public synchronized void release() {
        if (this.context != null) {
            this.context.unregisterReceiver(this);
            this.context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so all three broadcasts lead to the same full rescheduling.
        AlarmReceiver.scheduleAlarms();
    }
}
