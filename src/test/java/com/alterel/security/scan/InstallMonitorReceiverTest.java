package com.alterel.security.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alterel.autostarts.data.AutoStartRulesStorage;
import com.alterel.autostarts.data.AutostartDataStore;
import com.alterel.autostarts.data.AutostartRecordStore;
import com.alterel.process.abnormaldetection.FreqStartManager;
import com.alterel.watcher.BackgroundThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallMonitorReceiverTest {
    @Test
    public void removedPackageLosesItsAutostartData() {
        Context context = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"test.gone", "test.kept"}) {
            AutoStartRulesStorage.getInstance().setRule(pkg, AutoStartRulesStorage.BLACK_LIST, null);
            AutostartRecordStore.getInstance().save(pkg, AutostartRecordStore.TYPE_DISABLED, "now");
            AutostartDataStore.saveState(pkg, 1);
            FreqStartManager.getInstance().add(pkg, 9);
        }
        // Addressed to the manifest's receiver: Robolectric registers it without the data scheme.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:test.kept"));
        context.sendBroadcast(replaced.setClass(context, InstallMonitorReceiver.class).putExtra(Intent.EXTRA_REPLACING, true));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:test.gone")).setClass(context, InstallMonitorReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();

        assertFalse(AutoStartRulesStorage.getInstance().load().containsKey("test.gone"));
        assertFalse(AutostartRecordStore.getInstance().load().containsKey("test.gone"));
        assertFalse(AutostartDataStore.loadStates().containsKey("test.gone"));
        assertEquals(1, FreqStartManager.getInstance().getFreqStartApps(true).size());
        assertTrue(AutoStartRulesStorage.getInstance().load().containsKey("test.kept"));
        assertTrue(AutostartRecordStore.getInstance().load().containsKey("test.kept"));
        assertTrue(AutostartDataStore.loadStates().containsKey("test.kept"));
    }
}
