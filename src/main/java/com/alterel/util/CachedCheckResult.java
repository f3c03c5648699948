package com.alterel.util;

/**
 * A check result already known from the cache table.
 */
class CachedCheckResult implements CheckResult {
    final AppInfoCacheMgr mgr;
    private final boolean game;

    CachedCheckResult(AppInfoCacheMgr mgr, boolean game) {
        this.mgr = mgr;
        this.game = game;
    }

    @Override
    public boolean isGame() {
        return game;
    }
}
