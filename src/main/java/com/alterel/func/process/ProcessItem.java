package com.alterel.func.process;

import android.content.pm.ApplicationInfo;

/**
 * A process found by abnormal detection, named by the app it belongs to.
 */
public class ProcessItem {
    private final ApplicationInfo info;

    public ProcessItem(ApplicationInfo info) {
        this.info = info;
    }

    public ApplicationInfo getProcessInfo() {
        return info;
    }
}
