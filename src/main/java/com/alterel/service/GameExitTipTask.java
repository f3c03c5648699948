package com.alterel.service;

import com.alterel.func.cache.AppLabelCache;
import com.alterel.ui.game.GameLauncher;
import com.alterel.ui.game.GameMemoryReporter;
import com.ixvatra.security.MoSecurityApplication;

/**
 * The exit tip of the game just left: its peak memory as a share of the total, unless the
 * screen is off or no memory was read.
 */
class GameExitTipTask implements Runnable {
    final PermanentService service;

    GameExitTipTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        String pkg = this.service.currentGamePackage;
        long[] mem = GameMemoryReporter.get(pkg);
        if (this.service.paused || mem == null || mem[2] <= 0) {
            return;
        }
        String label = AppLabelCache.getInstance().getLabel(pkg, null);
        GameLauncher.getInstance().showPackageUsage(MoSecurityApplication.getInstance(),
                (label != null ? label : pkg) + " " + (mem[0] * 100 / mem[2]) + "%", false);
    }
}
