package com.alterel.synipc;

import android.content.Context;
import android.os.Process;

import com.ixvatra.security.MoSecurityApplication;

/**
 * Publishes the service process (its pid and start time) in the "synipc" preferences, where the
 * app's other processes find the process to sync with.
 */
public class SyncIpcManager {
    private static final SyncIpcManager instance = new SyncIpcManager();

    public static SyncIpcManager getInstance() {
        return instance;
    }

    public void init() {
        MoSecurityApplication.getInstance().getSharedPreferences("synipc", Context.MODE_PRIVATE).edit()
                .putInt("service_pid", Process.myPid()).putLong("service_start", System.currentTimeMillis()).apply();
    }
}
