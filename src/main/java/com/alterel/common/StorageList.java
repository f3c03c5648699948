/*
 * Lists the absolute paths of the storage volumes that are mounted for reading and writing, found
 * through the StorageManager of the application context.
 */
package com.alterel.common;

import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.ixvatra.security.MoSecurityApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes of the device.
 */
public class StorageList {
    /** The paths of the mounted volumes. */
    public List<String> getMountedPaths() {
        List<String> paths = new ArrayList<String>();
        StorageManager sm = MoSecurityApplication.getInstance()
                .getSystemService(StorageManager.class);
        for (StorageVolume volume : sm.getStorageVolumes()) {
            File dir = volume.getDirectory();
            // Volumes without a directory, and those that are mounted read-only
            // (MEDIA_MOUNTED_READ_ONLY) or not mounted at all, are left out.
            if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }
}
