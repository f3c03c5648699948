package com.alterel.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the catalog queries of one check and sends them when submitted: installs, updates
 * and queries, then the removed packages. Each query builds its own request parameters.
 */
class BatchQueue {
    private final List<PackageCheckTask> installs = new ArrayList<PackageCheckTask>();
    private final List<PackageCheckTask> updates = new ArrayList<PackageCheckTask>();
    private final List<PackageCheckTask> queries = new ArrayList<PackageCheckTask>();
    private final List<UninstallTask> uninstalls = new ArrayList<UninstallTask>();

    void addInstall(PackageCheckTask task) {
        installs.add(task);
    }

    void addUpdate(PackageCheckTask task) {
        updates.add(task);
    }

    void addQuery(PackageCheckTask task) {
        queries.add(task);
    }

    void addUninstall(UninstallTask task) {
        uninstalls.add(task);
    }

    void submitChecks(String params) {
        submit(installs, CHECK_TYPE.INSTALL);
        submit(updates, CHECK_TYPE.UPDATE);
        submit(queries, CHECK_TYPE.QUERY);
    }

    private static void submit(List<PackageCheckTask> tasks, CHECK_TYPE type) {
        for (PackageCheckTask task : tasks) {
            task.run(type);
        }
        tasks.clear();
    }

    void submitUninstalls(String params) {
        for (UninstallTask task : uninstalls) {
            task.run();
        }
        uninstalls.clear();
    }
}
