package com.drarivik.duba.util;

import java.io.IOException;

/**
 * Shell commands.
 */
public class ShellUtil {
    /** Sets the file's mode (octal text, as "755") with chmod and waits for it. */
    public static void chmod(String path, String mode) {
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path}).waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
