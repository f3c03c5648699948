package com.ixvatra.security.root;

import java.io.File;

/**
 * Tells whether the device is rooted (an su binary is present).
 */
public class RootHelper {
    private static final RootHelper instance = new RootHelper();
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
    private Boolean root;

    public static RootHelper getInstance() {
        return instance;
    }

    /** The result of the first checkRoot. */
    public synchronized boolean hasRoot() {
        if (root == null) {
            root = checkRoot();
        }
        return root;
    }

    /** Looks for an su binary now. */
    public boolean checkRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
