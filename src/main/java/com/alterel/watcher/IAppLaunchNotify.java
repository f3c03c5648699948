package com.alterel.watcher;

import android.os.IInterface;

/**
 * Receives app launches, state changes and top task changes.
 */
public interface IAppLaunchNotify extends IInterface {
    void onAppLaunched(String packageName, long time);

    void onAppStateChanged(String packageName, int state, String extra);

    void onRunningTaskChanged(RunningTaskModel previous, RunningTaskModel current);
}
