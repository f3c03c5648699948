package com.alterel.ui.boost;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alterel.autostarts.core.AutostartScanListener;
import com.alterel.autostarts.core.AutostartScanWrapper;
import com.alterel.ui.game.GameBoostListener;
import com.alterel.ui.game.GameBoostUtils;

import java.util.List;

/**
 * Runs the boosts that take a while, autostart disabling and game boost, on the worker thread.
 */
public class BoostScanTask {
    /**
     * Told of each step of a task that has no listener of its own.
     */
    interface ScanProgressListener {
        void onScanProgress(BoostScanEngine.SCAN_TYPE type);
    }

    final Context context;
    private final Handler worker;
    boolean debug;
    ScanProgressListener scanListener;

    BoostScanTask(Context context, Handler worker) {
        this.context = context;
        this.worker = worker;
    }

    void notifyScanStart(BoostScanEngine.SCAN_TYPE type) {
        if (debug) {
            Log.d("test", "--------notifyScanStart--" + type);
        }
        if (scanListener != null) {
            scanListener.onScanProgress(type);
        }
    }

    void notifyScanFinish(BoostScanEngine.SCAN_TYPE type) {
        if (debug) {
            Log.d("test", "--------notifyScanFinish--" + type);
        }
        if (scanListener != null) {
            scanListener.onScanProgress(type);
        }
    }

    /**
     * Disables the packages' autostart through AutostartScanWrapper, which reports each step to the
     * listener.
     */
    void disableAutostart(List<String> packages, AutostartScanListener listener) {
        worker.post(() -> AutostartScanWrapper.getInstance().disableAutostart(context, packages,
                new AutostartDisableCallback(this, listener)));
    }

    /**
     * Closes the background processes games don't need, between the listener's start and finish.
     */
    void boostGame(GameBoostListener listener) {
        worker.post(() -> {
            notifyScanStart(BoostScanEngine.SCAN_TYPE.GAME);
            listener.onStart();
            GameBoostUtils.boost();
            listener.onFinish();
        });
    }

    /**
     * Ends a game boost.
     */
    public void finishBoost() {
        notifyScanFinish(BoostScanEngine.SCAN_TYPE.GAME);
    }
}
