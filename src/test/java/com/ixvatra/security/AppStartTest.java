package com.ixvatra.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alterel.service.PermanentService;
import com.alterel.ui.boost.BoostMainActivity;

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
        assertSame(app, MoSecurityApplication.getInstance());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PermanentService.class.getName(), started.getComponent().getClassName());

        ServiceController<PermanentService> service = Robolectric.buildService(PermanentService.class, started);
        service.create().startCommand(0, 1);
        assertNotNull(service.get().onBind(started));
        service.destroy();

        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
