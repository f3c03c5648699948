package com.alterel.ui.resultpage.item.wizard;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens one of the app's function pages: the app's main screen, told the function id and its
 * parameters through extras.
 */
public class FunctionLauncher {
    public static final String EXTRA_FUNCTION_ID = "function_id";

    /** Returns false when the app has no main screen to open. */
    public static boolean launch(Context context, int functionId, HashMap<String, Object> params) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return false;
        }
        intent.putExtra(EXTRA_FUNCTION_ID, functionId);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                intent.putExtra(e.getKey(), (Serializable) e.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
