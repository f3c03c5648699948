/*
 * Starts the app as the manifest declares it and checks its first steps: the application instance,
 * the permanent service it starts and the boost screen. A second test follows the network-access
 * prompt that the boost screen opens. It runs from the first launch through the allow click to a
 * later launch that asks nothing. Each test gets a fresh application, so the second test starts
 * without access allowed.
 */
package com.ixvatra.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alterel.service.PermanentService;
import com.alterel.ui.boost.BoostMainActivity;
import com.ixvatra.security.main.FirstAccessNetDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void androidStartsTheAppFromTheManifest() {
        MoSecurityApplication app = (MoSecurityApplication) RuntimeEnvironment.getApplication();
        // The application built from the manifest must be the same object that getInstance hands
        // out.
        assertSame(app, MoSecurityApplication.getInstance());
        // The application starts PermanentService on its own, and the intent it used is reused
        // below to build the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PermanentService.class.getName(), started.getComponent().getClassName());

        ServiceController<PermanentService> service = Robolectric.buildService(PermanentService.class, started);
        // Start flags 0 and start id 1.
        service.create().startCommand(0, 1);
        // The service must return a binder for that same intent.
        assertNotNull(service.get().onBind(started));
        service.destroy();

        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void boostScreenAsksForNetworkAccessUntilAllowed() {
        BoostMainActivity boost = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        Intent asked = shadowOf(boost).getNextStartedActivity();
        assertEquals(FirstAccessNetDialogActivity.class.getName(), asked.getComponent().getClassName());
        FirstAccessNetDialogActivity dialog = Robolectric.buildActivity(FirstAccessNetDialogActivity.class, asked)
                .setup().get();
        assertFalse(FirstAccessNetDialogActivity.isNetAccessAllowed(dialog));
        dialog.findViewById(com.alterel.lite_cn.R.id.first_access_net_allow).performClick();
        assertTrue(FirstAccessNetDialogActivity.isNetAccessAllowed(dialog));
        assertTrue(dialog.isFinishing());

        // A new boost screen started after the allow click opens no dialog.
        boost = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        assertNull(shadowOf(boost).getNextStartedActivity());
    }
}
