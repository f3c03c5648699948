package com.ixvatra.security;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alterel.service.PermanentService;

/**
 * The application: kept as a process-wide instance and starts the permanent service.
 */
public class MoSecurityApplication extends Application {
    private static MoSecurityApplication instance;
    private Handler handler;

    public static MoSecurityApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        PermanentService.start(this);
    }

    /**
     * Handler of the main thread.
     */
    public Handler getHandler() {
        return handler;
    }
}
