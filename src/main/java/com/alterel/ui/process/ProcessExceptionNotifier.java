/*
 * Posts a warning notification for a package, titled with the app's label from AppLabelCache or,
 * when no label is found, the package name.
 */
package com.alterel.ui.process;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.alterel.func.cache.AppLabelCache;
import com.ixvatra.security.MoSecurityApplication;

/**
 * Tells the user, by notification, of an app using too much memory.
 */
public class ProcessExceptionNotifier {
    static final String CHANNEL = "process_exception";
    private static final ProcessExceptionNotifier instance = new ProcessExceptionNotifier();

    public static ProcessExceptionNotifier getInstance() {
        return instance;
    }

    public void onMemoryException(String pkg) {
        Context context = MoSecurityApplication.getInstance();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on each call; creating a channel whose id already exists does not
        // add a second one.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Memory", NotificationManager.IMPORTANCE_DEFAULT));
        String label = AppLabelCache.getInstance().getLabel(pkg, null);
        // The tag is the package and the id is fixed, so a later warning for the same package
        // replaces the earlier one while other packages get their own.
        nm.notify(pkg, 203, new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle((label != null ? label : pkg) + " uses too much memory").build());
    }
}
