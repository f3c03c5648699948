package com.alterel.ui.game;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alterel.func.cache.GameDataCache;
import com.alterel.model.GameItem;
import com.ixvatra.security.MoSecurityApplication;

/**
 * Shows game usage tips as toasts on the main thread.
 */
public class GameLauncher {
    private static final GameLauncher instance = new GameLauncher();

    public static GameLauncher getInstance() {
        return instance;
    }

    /** A newly found game gets the long tip. */
    public static boolean getTipFlag(GameItem game) {
        return game.isNew;
    }

    /** Tips are given for installed games. */
    public static boolean isSupported(GameItem game) {
        try {
            MoSecurityApplication.getInstance().getPackageManager().getPackageInfo(game.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the next game launch shows the launch tip. */
    public static void setLaunchTip(boolean show) {
        GameTipHelper.prefs().edit().putBoolean("launch_tip", show).apply();
    }

    /** Records the known games running now as started without a tracked start time. */
    public static void updateRunningGame(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            GameItem game = GameDataCache.getInstance().getGame(process.processName);
            if (game != null) {
                GameRecordManager.getInstance().onGameStart(true, game);
            }
        }
    }

    public void showPackageUsage(final MoSecurityApplication app, final String text, final boolean longTip) {
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, longTip ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showTotalUsage(MoSecurityApplication app, String text, boolean longTip) {
        showPackageUsage(app, text, longTip);
    }
}
