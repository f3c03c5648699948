/*
 * Writes scan messages to the platform log at info level, tag ScanLog.
 */
package com.alterel.security.log;

import android.util.Log;

public class ScanLog {
    public static void log(String message) {
        Log.i("ScanLog", message);
    }
}
