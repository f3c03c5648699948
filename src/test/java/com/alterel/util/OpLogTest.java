/*
 * Checks that OpLog writes a system info file, and that both a user log line and a package-added
 * broadcast end up in its .xlog files. External storage is marked mounted before anything is
 * written.
 */
package com.alterel.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OpLogTest {
    @Test
    public void writesSystemInfoAndLogLines() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OpLog.getInstance().writeSystemInfo();
        String info = new String(Files.readAllBytes(OpLog.infoFile.toPath()), "UTF-8");
        // The message argument prints the whole file if the check fails.
        assertTrue(info, info.startsWith("DeviceModel:") && info.contains("firstInstTime: "));

        OpLog.logUser("Boost", "freed 3 apps");
        // The broadcast is only delivered once the main looper is idled below.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.added")));
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder log = new StringBuilder();
        // Lines may be spread over several .xlog files, so all of them are joined before
        // searching.
        for (File f : OpLog.logDir.listFiles()) {
            if (f.getName().endsWith(".xlog")) {
                log.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        // Requiring an index above 0 also means some text must come before each line's tag.
        assertTrue(log.toString(), log.indexOf("[Boost][U]/ freed 3 apps\n") > 0
                && log.indexOf("[Install]/ com.example.added") > 0);
    }
}
