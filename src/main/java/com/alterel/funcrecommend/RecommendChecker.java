package com.alterel.funcrecommend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alterel.func.cache.GameDataCache;
import com.alterel.ui.boost.BoostMainActivity;
import com.alterel.util.UsageMeter;
import com.ixvatra.security.MoSecurityApplication;

import java.util.Set;
import java.util.TreeSet;

/**
 * Recommends functions whose condition holds: boost (type 2) at 80% memory use or more, game
 * boost (type 3) when there are games to boost. A found recommendation stays pending until
 * shown as a notification that opens the boost screen.
 */
public class RecommendChecker {
    static final int BOOST = 2;
    static final int GAME_BOOST = 3;
    static final int MEMORY_LIMIT = 80;
    private static final RecommendChecker instance = new RecommendChecker();
    private final Set<Integer> pending = new TreeSet<Integer>();

    public static RecommendChecker getInstance() {
        return instance;
    }

    /** Whether the recommendation of this type is due; a due one becomes pending. */
    public synchronized boolean check(int type) {
        boolean due = type == BOOST ? UsageMeter.getInstance().getTotalPercent() >= MEMORY_LIMIT
                : type == GAME_BOOST && !GameDataCache.getInstance().getBoostGames().isEmpty();
        if (due) {
            this.pending.add(type);
        }
        return due;
    }

    public synchronized void checkAll() {
        check(BOOST);
        check(GAME_BOOST);
    }

    public synchronized void checkPending() {
        Context context = MoSecurityApplication.getInstance();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int type : this.pending) {
            PendingIntent open = PendingIntent.getActivity(context, type,
                    new Intent(context, BoostMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_IMMUTABLE);
            nm.notify(type, new Notification.Builder(context, RecommendInitializer.CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_more).setAutoCancel(true).setContentIntent(open)
                    .setContentTitle(type == BOOST ? "Memory use is high: boost now" : "Boost your games").build());
        }
        this.pending.clear();
    }
}
