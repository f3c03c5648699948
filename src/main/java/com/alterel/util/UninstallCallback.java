package com.alterel.util;

/**
 * Told when the catalog server has taken the report of a removed package.
 */
interface UninstallCallback {
    void onUninstallReported(String pkg);
}
