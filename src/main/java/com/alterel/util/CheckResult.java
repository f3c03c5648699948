package com.alterel.util;

/**
 * Result of AppInfoCacheMgr.getCheckResult.
 */
public interface CheckResult {
    /** Whether the catalog lists the package as a game. */
    boolean isGame();
}
