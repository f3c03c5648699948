/*
 * Runnable posted by ForegroundStateTask that shows one game's usage as a whole-number percentage
 * through GameLauncher, together with the game's tip flag.
 */
package com.alterel.service;

import com.alterel.model.GameItem;
import com.alterel.ui.game.GameLauncher;
import com.alterel.util.UsageMeter;
import com.ixvatra.security.MoSecurityApplication;

class GameProgressTask implements Runnable {
    final ForegroundStateTask parent;
    final GameItem gameInfo;
    final String packageName;

    GameProgressTask(ForegroundStateTask parent, GameItem gameInfo, String packageName) {
        this.parent = parent;
        this.gameInfo = gameInfo;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        boolean tipFlag = GameLauncher.getTipFlag(gameInfo);
        // The ratio is multiplied by 100 and truncated by the int cast, so a ratio of 0.256 is
        // shown as "25%".
        GameLauncher.getInstance().showPackageUsage(MoSecurityApplication.getInstance(), String.valueOf((int) (UsageMeter.getInstance().getPackageRatio(this.packageName) * 100.0f)) + "%", tipFlag);
    }
}
