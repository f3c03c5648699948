package com.ixvatra.security.util;

import java.util.Locale;

public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A size in bytes as B, KB, MB, GB or TB with one decimal, for example 1.5MB, wrapped in a
     * font tag of the given color; a null color gives the plain text.
     */
    public static String formatSize(long size, String color) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = unit == 0 ? size + UNITS[0] : String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
        return color == null ? text : "<font color='" + color + "'>" + text + "</font>";
    }
}
