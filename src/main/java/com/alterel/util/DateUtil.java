package com.alterel.util;

/**
 * Time helpers.
 */
public class DateUtil {
    /** The current time in milliseconds. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
