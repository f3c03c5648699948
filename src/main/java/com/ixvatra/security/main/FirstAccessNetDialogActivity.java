package com.ixvatra.security.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alterel.config.AppSettings;
import com.alterel.lite_cn.R;

/**
 * The first-access network dialog: asks whether the app may use the network. Allow stores setting
 * "net_access_allowed" = 1; until it is given (0, the default) nothing goes to the network.
 */
public class FirstAccessNetDialogActivity extends Activity {
    public static boolean isNetAccessAllowed(Context context) {
        return AppSettings.getInstance(context).getInt("net_access_allowed", 0) == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_access_net);
        findViewById(R.id.first_access_net_allow).setOnClickListener(v -> {
            AppSettings.getInstance(this).setInt("net_access_allowed", 1);
            finish();
        });
        findViewById(R.id.first_access_net_later).setOnClickListener(v -> finish());
    }
}
