package com.ixvatra.security;

import android.util.Log;

/**
 * Reports caught exceptions. The crash server is not part of this program, so they go to the log.
 */
public class ExceptionReporter {
    private static final ExceptionReporter instance = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return instance;
    }

    /** fatal tells a crash from an exception the caller recovered from. */
    public void report(Exception e, boolean fatal) {
        Log.e("ExceptionReporter", fatal ? "fatal" : "caught", e);
    }
}
