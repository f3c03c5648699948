package com.alterel.push;

import android.content.Context;

import com.alterel.functionactivity.config.FunctionConfig;
import com.ixvatra.security.MoSecurityApplication;

/**
 * Push registration. The push server is not rebuilt: the client id and time of registration are
 * kept in the "push" preferences.
 */
public class PushHelper {
    public static void init() {
        MoSecurityApplication.getInstance().getSharedPreferences("push", Context.MODE_PRIVATE).edit()
                .putString("client_id", FunctionConfig.clientId).putLong("init_time", System.currentTimeMillis()).apply();
    }
}
