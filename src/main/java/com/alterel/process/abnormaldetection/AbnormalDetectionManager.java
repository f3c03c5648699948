package com.alterel.process.abnormaldetection;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Abnormal process detection: in the background every 30 minutes between start and stop, or once
 * on demand with check.
 */
public class AbnormalDetectionManager {
    static final long INTERVAL = 30 * 60 * 1000L;
    private static HandlerThread thread;

    public static synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("AbnormalDetection");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AbnormalProcessManager.detect();
                handler.postDelayed(this, INTERVAL);
            }
        });
    }

    public static synchronized void stop() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }

    /**
     * Detects on the calling thread, kills what it found when killFound is set, then tells the
     * listener.
     */
    public static void check(boolean killFound, AbnormalDetectionListener listener) {
        AbnormalProcessManager.detect();
        if (killFound) {
            AbnormalProcessManager.killAll();
        }
        listener.onFinished();
    }
}
