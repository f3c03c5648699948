package com.alterel.security.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alterel.watcher.BackgroundThread;

/**
 * A package removed (not replaced) has its autostart data cleaned up in the background.
 */
public class InstallMonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            BackgroundThread.getHandler().post(new PackageCleanupTask(this, intent.getData().getSchemeSpecificPart()));
        }
    }
}
