/*
 * Decides, after a foreground app change, whether a game has just left or arrived, and drives the
 * service's game tips and GameRecordManager accordingly. A non-positive taskId treats the current
 * package as the one leaving; otherwise the previous package is leaving and the current one may be
 * a game arriving. On exit it clears AppLaunchTracker, cancels the memory monitor and, if recent
 * tasks show the game is no longer running, schedules the service's exit tip. On arrival it
 * schedules a usage popup and starts a tip monitor. It reads the service's foregroundPackage and
 * exitTipTask and writes currentGamePackage.
 */
package com.alterel.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.config.AppSettings;
import com.alterel.func.cache.GameDataCache;
import com.alterel.model.GameItem;
import com.alterel.ui.game.GameLauncher;
import com.alterel.ui.game.GameRecordManager;
import com.alterel.watcher.AppLaunchTracker;
import com.ixvatra.security.MoSecurityApplication;

import java.util.List;

class ForegroundStateTask implements Runnable {
    final WatcherCallback callback;
    final String currentPackage;
    final String previousPackage;
    final int taskId;
    final Handler handler;

    ForegroundStateTask(WatcherCallback callback, String currentPackage, String previousPackage, int taskId, Handler handler) {
        this.callback = callback;
        this.currentPackage = currentPackage;
        this.previousPackage = previousPackage;
        this.taskId = taskId;
        this.handler = handler;
    }

    @Override
    public void run() {
        String foregroundPackage = this.currentPackage;
        String backgroundPackage = this.previousPackage;
        // Example: taskId 0 with currentPackage "a.game" makes both foreground and background
        // "a.game", so only the exit branch can run.
        boolean taskEmpty = this.taskId <= 0;
        if (taskEmpty) {
            backgroundPackage = this.currentPackage;
        }
        // With an empty task, nothing happens while the service still records that same package as
        // its foreground one.
        if (!taskEmpty || !this.callback.service.foregroundPackage.equals(backgroundPackage)) {
            GameItem foregroundGame = GameDataCache.getInstance().getGame(foregroundPackage);
            // The exit branch is taken for an empty task, a non-game foreground, or a game
            // GameLauncher does not support; otherwise the foreground game is treated as starting.
            if (taskEmpty || foregroundGame == null || !GameLauncher.isSupported(foregroundGame)) {
                long backgroundStartTime = AppLaunchTracker.getInstance().getStartTime(backgroundPackage);
                // The start time is read before clearing, so a launch is handled as an exit at
                // most once; a later switch reads 0 and falls to the game-record branch.
                AppLaunchTracker.getInstance().clear(backgroundPackage);
                if (backgroundStartTime > 0) {
                    this.callback.service.cancelGameTipTask();
                    AppSettings.getInstance(this.callback.service).setLastGameExitTime(System.currentTimeMillis());
                    GameItem backgroundGame = GameDataCache.getInstance().getGame(backgroundPackage);
                    if (backgroundGame != null) {
                        // Up to five recent tasks are searched for the departing game; a null list
                        // skips the search and the launch-flag step and ends the method.
                        List<ActivityManager.RecentTaskInfo> recentTasks = this.callback.service.getActivityManager().getRecentTasks(5, 0);
                        if (recentTasks != null) {
                            for (ActivityManager.RecentTaskInfo task : recentTasks) {
                                ComponentName component = task.baseIntent.getComponent();
                                if (component == null) {
                                    continue;
                                }
                                String packageName = component.getPackageName();
                                // Only an entry for the same package whose id is -1, which
                                // RecentTaskInfo uses for a task that is not currently running,
                                // counts as a real exit.
                                if (TextUtils.isEmpty(packageName) || !backgroundPackage.equals(packageName) || task.id != -1) {
                                    continue;
                                }
                                this.callback.service.currentGamePackage = backgroundPackage;
                                long now = SystemClock.elapsedRealtime();
                                // Example: started at elapsedRealtime 50000 and left at 57000
                                // gives 7000 < 10000, so a session under ten seconds gets no exit
                                // tip and no exit record and skips the launch-flag step, though
                                // currentGamePackage is already set.
                                if (now - backgroundStartTime < 10000) {
                                    return;
                                }
                                // Delayed two seconds so that returning to the game, which removes
                                // exitTipTask in the start branch, can still cancel it.
                                this.handler.postDelayed(this.callback.service.exitTipTask, 2000);
                                if (backgroundGame != null) {
                                    GameRecordManager.getInstance().onGameExit(backgroundGame);
                                }
                                break;
                            }
                            // After the search, a pending game-launch flag becomes a launch tip
                            // only when the new foreground app is neither this app nor a known
                            // game; the flag is cleared once used.
                            boolean isSelf = this.currentPackage.equals(MoSecurityApplication.getInstance().getPackageName());
                            if (!isSelf && foregroundGame == null
                                    && AppSettings.getInstance(MoSecurityApplication.getInstance()).isGameLaunchFlagSet()) {
                                GameLauncher.setLaunchTip(true);
                                AppSettings.getInstance(MoSecurityApplication.getInstance()).setGameLaunchFlag(false);
                            }
                            return;
                        }
                    }
                } else if (AppSettings.getInstance(MoSecurityApplication.getInstance().getApplicationContext()).isGameRecordEnabled()) {
                    GameItem backgroundGame = GameDataCache.getInstance().getGame(backgroundPackage);
                    GameRecordManager.getInstance().onGameExit(backgroundGame);
                }
            } else {
                // Coming back to the game whose exit tip is pending cancels that tip.
                if (foregroundPackage.equals(this.callback.service.currentGamePackage)) {
                    this.handler.removeCallbacks(this.callback.service.exitTipTask);
                }
                long foregroundStartTime = AppLaunchTracker.getInstance().getStartTime(foregroundPackage);
                // A tracked start time marks a launch: recent launches get the total-usage popup
                // after one second, others a per-game popup only if the game allows tips.
                if (foregroundStartTime > 0) {
                    if (AppLaunchTracker.getInstance().isRecentLaunch(foregroundPackage)) {
                        this.handler.postDelayed(new ProgressPercentTask(this), 1000);
                    } else {
                        if (foregroundGame.isTipEnabled()) {
                            int progressDelay = 1000;
                            // Example: a game of size 20480 or more waits 1500 ms before its
                            // popup, a smaller one 1000 ms.
                            if (foregroundGame.getSize() >= 20480) {
                                progressDelay = 1500;
                            }
                            this.handler.postDelayed(new GameProgressTask(this, foregroundGame, foregroundPackage), progressDelay);
                        }
                    }
                    GameRecordManager.getInstance().onGameStart(false, foregroundGame);
                    this.callback.service.startGameTip(foregroundGame.getPackageName());
                    return;
                }
                // Without a tracked start time, onGameStart gets true and no popup or tip monitor
                // is started.
                GameRecordManager.getInstance().onGameStart(true, foregroundGame);
                return;
            }
        }
    }
}
