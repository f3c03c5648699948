/*
 * Runnable posted one second after a recently launched game comes to the foreground; it shows the
 * total usage percentage from UsageMeter with the flag set to true.
 */
package com.alterel.service;

import com.alterel.ui.game.GameLauncher;
import com.alterel.util.UsageMeter;
import com.ixvatra.security.MoSecurityApplication;

class ProgressPercentTask implements Runnable {
    final ForegroundStateTask parent;

    ProgressPercentTask(ForegroundStateTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        GameLauncher.getInstance().showTotalUsage(MoSecurityApplication.getInstance(), String.valueOf(UsageMeter.getInstance().getTotalPercent()) + "%", true);
    }
}
