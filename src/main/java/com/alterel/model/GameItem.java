package com.alterel.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixvatra.security.MoSecurityApplication;

import java.io.File;

/**
 * A game known to the app. Location type 4: found by the catalog check; 0: added by the user.
 */
public class GameItem {
    public boolean isNew;
    private String packageName;
    private String label;
    private String sortKey;
    private long addTime;
    private int gameBoxMode;
    private int locationType;
    private boolean isGame;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setGameBoxMode(int gameBoxMode) {
        this.gameBoxMode = gameBoxMode;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setIsGame(boolean isGame) {
        this.isGame = isGame;
    }

    /** Tips are shown for a game added while the game box mode was 0. */
    public boolean isTipEnabled() {
        return isGame && gameBoxMode == 0;
    }

    /** The size of the game's package file in KB, 0 when unknown. */
    public int getSize() {
        try {
            ApplicationInfo info = MoSecurityApplication.getInstance().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return info.sourceDir == null ? 0 : (int) (new File(info.sourceDir).length() / 1024);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
