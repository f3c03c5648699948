package com.ixvatra.security.update.data;

import com.ixvatra.security.MoSecurityApplication;

import java.io.File;

/**
 * The downloaded wizard data file (JSON), kept in the app's files folder.
 */
public class WizardDataFile {
    public static String getFilePath() {
        return new File(MoSecurityApplication.getInstance().getFilesDir(), "wizard_data.json").getPath();
    }

    public static void clearData() {
        new File(getFilePath()).delete();
    }
}
