/*
 * Logs package installs: each broadcast whose intent carries a data URI writes one "[Install]/ "
 * line with the URI's scheme-specific part, which for a package URI is the package name.
 */
package com.alterel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Writes each newly installed package to the operation log.
 */
class OpLogReceiver extends BroadcastReceiver {
    private final OpLog log;

    OpLogReceiver(OpLog log) {
        this.log = log;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // A broadcast without data writes nothing.
        if (data != null) {
            log.write(String.format("[%s]/ %s", "Install", data.getSchemeSpecificPart()));
        }
    }
}
