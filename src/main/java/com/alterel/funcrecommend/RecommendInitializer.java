/*
 * Creates the low-importance notification channel that recommendation notifications are posted to;
 * init must have run before one is posted.
 */
package com.alterel.funcrecommend;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.ixvatra.security.MoSecurityApplication;

/**
 * Sets up the notification channel that recommendations are shown in.
 */
public class RecommendInitializer {
    /**
     * Package-private so RecommendChecker can build its notifications on this channel.
     */
    static final String CHANNEL = "recommend";

    public static void init() {
        ((NotificationManager) MoSecurityApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(new NotificationChannel(CHANNEL, "Recommendations", NotificationManager.IMPORTANCE_LOW));
    }
}
