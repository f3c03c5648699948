/*
 * Publishes one dynamic launcher shortcut with id "boost" and label "Boost" that opens
 * BoostMainActivity. refresh() uses the application context and does nothing when no
 * ShortcutManager is available.
 */
package com.alterel.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.alterel.ui.boost.BoostMainActivity;
import com.ixvatra.security.MoSecurityApplication;

import java.util.Collections;

/**
 * Keeps the app's "boost" launcher shortcut, which opens the boost screen.
 */
public class ShortcutHelper {
    private static final ShortcutHelper instance = new ShortcutHelper();

    public static ShortcutHelper getInstance() {
        return instance;
    }

    public void refresh() {
        Context context = MoSecurityApplication.getInstance();
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN).setClass(context, BoostMainActivity.class);
            // setDynamicShortcuts replaces every dynamic shortcut of the app with this single one,
            // so repeated calls leave exactly this shortcut.
            manager.setDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(context, "boost")
                    .setShortLabel("Boost").setIntent(intent).build()));
        }
    }
}
