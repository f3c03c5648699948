/*
 * Finds which packages can be woken by the broadcast actions in AutostartDefine.ACTIONS, using
 * PackageManager receiver queries, and whether each wake-up is currently allowed. scanFull builds
 * a detailed AutostartApp per package, with label, version, system flag, rule and start data, and
 * receivers with their actions, and streams batches to a ResultListener. scanUserAppsLite only
 * works out a per-package auto flag and reports through ScanCallback, which can stop it early.
 * Both scans first reload the lazily created AutostartRules, which this object's monitor guards.
 * startScanCore and scanUserApps run on new threads through ScanCoreTask and ScanUserAppTask,
 * while scanPackage runs on the caller's thread.
 */
package com.alterel.autostarts.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.autostarts.data.AutostartDataStore;
import com.alterel.autostarts.data.AutostartRecord;
import com.alterel.common.PackageUtils;
import com.alterel.func.cache.AppLabelCache;
import com.alterel.security.log.ScanLog;
import com.alterel.util.PackageFilter;
import com.ixvatra.security.config.ServiceConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AutostartScanner {
    /**
     * ScanCoreTask and ScanUserAppTask read this when their thread starts, so it must be set
     * before startScanCore or scanUserApps to affect that scan.
     */
    boolean backgroundPriority;
    /**
     * startScanCore passes a copy of this list to scanFull as the package filter; an empty list
     * means every package is accepted.
     */
    private List pendingPackages = new ArrayList();
    private ResultListener listener;
    private Context context;
    /**
     * Created and loaded lazily by ensureRules; resetRules drops it so the next getRules builds
     * and loads a fresh instance.
     */
    private AutostartRules rules = null;
    /**
     * Per-action thread-CPU budget in milliseconds that ScanCoreTask hands to scanFull; the
     * constructor sets it to 30.
     */
    long timeoutMs;

    /**
     * Throws IllegalArgumentException on a null context, then loads the rules at once so the first
     * scan does not pay for it.
     */
    public AutostartScanner(Context context) {
        this.context = context;
        if (this.context == null) {
            throw new IllegalArgumentException("The context or callback can\'t be null");
        }
        this.timeoutMs = 30;
        ensureRules();
    }

    /**
     * Callers that already hold the old instance keep using it; only later getRules calls see new
     * rules.
     */
    public void resetRules() {
        synchronized (this) {
            this.rules = null;
        }
    }

    /**
     * Holding the monitor keeps two threads from each creating and loading their own instance on
     * first use.
     */
    public AutostartRules getRules() {
        synchronized (this) {
            ensureRules();
            return this.rules;
        }
    }

    public void setListener(ResultListener listener) {
       this.listener = listener;
    }

    public void setBackgroundPriority(boolean backgroundPriority) {
        this.backgroundPriority = backgroundPriority;
    }

    /**
     * Does nothing without a listener. The filter list is copied under its own lock so the worker
     * reads a private snapshot; results then arrive on the new thread, not the caller's, with
     * states saved at the end.
     */
    public void startScanCore() {
        ResultListener resultListener = this.listener;
        if (resultListener != null) {
            List packages = new ArrayList();
            synchronized (this.pendingPackages) {
                if (this.pendingPackages.size() > 0) {
                    packages.addAll(this.pendingPackages);
                }
            }
            Thread thread = new Thread(new ScanCoreTask(this, packages, resultListener));
            thread.setName("AutostartScanner scanCore");
            thread.start();
        }
    }

    /**
     * Runs on the calling thread with no CPU budget and without saving states; returns null for an
     * empty name, no actions, or a package that is not found.
     */
    public AutostartApp scanPackage(String packageName, String[] actions) {
        return queryPackage(packageName, actions);
    }

    /**
     * A null callback starts no thread; otherwise every callback runs on the new thread.
     */
    public void scanUserApps(ScanCallback scanCallback) {
        if (scanCallback != null) {
            Thread scanUserAppTask = new ScanUserAppTask(this, scanCallback);
            scanUserAppTask.setName("AutostartScanner scanUserAppCoreLite");
            scanUserAppTask.start();
        }
    }

    /**
     * Scans only this package through scanFull, with a ResultCollector gathering every batch into
     * one list; any result other than exactly one app with the same package name gives null.
     */
    private AutostartApp queryPackage(String packageName, String[] actions) {
        AutostartApp app = null;
        if (!TextUtils.isEmpty(packageName) && actions != null && actions.length > 0) {
            List packageNames = new ArrayList();
            packageNames.add(packageName);
            List results = new ArrayList();
            scanFull(packageNames, actions, new ResultCollector(this, results), -1, false);
            if (results == null || 1 != results.size()) {
                return null;
            }
            app = (AutostartApp) results.get(0);
            // An app with an empty or different package name is discarded.
            if (!(app == null || TextUtils.isEmpty(app.packageName) || !packageName.equals(app.packageName))) {

            } else {
                app = null;
            }
        }
        return app;
    }

    /**
     * Exact, case-sensitive match against AutostartDefine.IGNORED_ACTIONS; an empty action and
     * empty list entries never match.
     */
    private boolean isIgnoredAction(String action) {
        boolean ignored = false;
        if (!TextUtils.isEmpty(action)) {
            for (String ignoredAction : AutostartDefine.IGNORED_ACTIONS) {
                if (!TextUtils.isEmpty(ignoredAction) && ignoredAction.equals(action)) {
                    ignored = true;
                    break;
                }
            }
        }
        return ignored;
    }

    /**
     * True when any action in the receiver's resolved filter is ignored, even if the action being
     * queried is not; a null filter counts as none. Both scans skip such receivers.
     */
    private boolean hasIgnoredAction(IntentFilter intentFilter) {
        if (intentFilter != null) {
            Iterator actionsIterator = intentFilter.actionsIterator();
            while (actionsIterator.hasNext()) {
                if (isIgnoredAction((String) actionsIterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For actions in PACKAGE_ACTIONS the Intent gets a data URI with the package scheme, because a
     * filter that names a data scheme does not match an Intent without data, so
     * queryBroadcastReceivers would miss those receivers.
     */
    private void applyPackageData(Intent intent, String action) {
        String[] packageActions = AutostartDefine.PACKAGE_ACTIONS;
        for (String packageAction : packageActions) {
            if (packageAction.equals(action)) {
                intent.setData(Uri.parse("package://"));
                return;
            }
        }
    }

    /**
     * Maps each package name to Boolean: true once any of its receivers is enabled, not disabled
     * by rule and has stored state 0, else false. Returns null only when getPackageManager throws.
     * The callback's shouldContinue is asked each time the number of auto packages grows, and a
     * false answer stops the whole scan.
     */
    final HashMap scanUserAppsLite(ScanCallback scanCallback) {
        long currentTimeMillis = System.currentTimeMillis();
        HashMap autoStates = null;
        PackageManager packageManager;
        try {
            packageManager = this.context.getPackageManager();
        } catch (Exception e) {
            return autoStates;
        }
        AutostartRules rules = getRules();
        if (rules != null) {
            rules.reload();
        }
        // Stored states are used only when the family launcher option is on; without them every
        // package's state counts as 0.
        HashMap packageStates = ServiceConfig.getInstance().isFamilyLauncherEnabled() ? AutostartDataStore.loadStates() : null;
        HashSet autoPackages = new HashSet();
        autoStates = new HashMap();
        int autoCount = 0;
        boolean stopped = false;
        // stopped is set only when shouldContinue returns false, and ends this action loop as well
        // as the receiver loop.
        for (String action : AutostartDefine.ACTIONS) {
            if (stopped) {
                break;
            }
            try {
                Intent intent = new Intent(action);
                applyPackageData(intent, action);
                List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_DISABLED_COMPONENTS);
                if (receivers != null && !receivers.isEmpty()) {
                    Iterator<ResolveInfo> iterator = receivers.iterator();
                    // lastCount is the number of auto packages after the previous receiver, so
                    // count > lastCount below means this receiver made a new package auto.
                    int lastCount = autoCount;
                    try {
                        while (iterator.hasNext()) {
                            ResolveInfo resolveInfo = iterator.next();
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            String packageName = activityInfo.packageName;
                            String receiverName = activityInfo.name;
                            // Skips receivers with no package, those whose filter lists an ignored
                            // action, and packages PackageFilter rejects.
                            if (TextUtils.isEmpty(packageName) || resolveInfo != null && hasIgnoredAction(resolveInfo.filter)
                                    || PackageFilter.isFiltered(packageName)) {
                                continue;
                            }
                            int packageState = 0;
                            if (packageStates != null) {
                                Integer state = (Integer) packageStates.get(packageName);
                                if (state != null) {
                                    packageState = state;
                                }
                            }
                            boolean ruleDisabled = false;
                            if (rules != null) {
                                // Such a receiver adds no map entry at all when the package is
                                // excluded, white-listed and user-enabled, or black-listed with
                                // state 0 and not user-enabled.
                                if (rules.isExcluded(packageName)
                                        || rules.isInWhiteList(packageName) && rules.isUserEnabled(packageName)
                                        || rules.isInBlackList(packageName) && packageState == 0 && !rules.isUserEnabled(packageName)) {
                                    continue;
                                }
                                // A rule can disable one action for a package, which makes only
                                // this action's receivers count as not auto.
                                List disabledActions = rules.getDisabledActions(packageName);
                                ruleDisabled = disabledActions != null && disabledActions.contains(action);
                            }
                            // Example: a receiver in DEFAULT state, with no rule-disabled action
                            // and package state 0, is auto; the same receiver with a non-zero
                            // stored state is not.
                            boolean isAuto = AutostartUtils.isComponentEnabled(packageManager.getComponentEnabledSetting(new ComponentName(packageName, receiverName)))
                                    && !ruleDisabled && packageState == 0;
                            // Once a package is true it stays true; a later non-auto receiver
                            // writes false only when the package has no entry yet.
                            if (isAuto) {
                                autoStates.put(packageName, Boolean.valueOf(isAuto));
                                autoPackages.add(packageName);
                            } else if (((Boolean) autoStates.get(packageName)) == null) {
                                autoStates.put(packageName, Boolean.valueOf(isAuto));
                            }
                            int count = autoPackages.size();
                            // The callback is not asked when the only auto package so far is this
                            // app's own. It gets the non-auto and auto counts, e.g. 10 entries
                            // with 3 auto gives shouldContinue(7, 3).
                            if (scanCallback != null && count > lastCount
                                    && (!isAuto || 1 != count || !AutostartDefine.isOwnPackage(packageName))
                                    && !scanCallback.shouldContinue(autoStates.size() - count, count)) {
                                stopped = true;
                                break;
                            }
                            lastCount = count;
                        }
                        // A failing receiver ends only this action's receivers and keeps the count
                        // reached before it; failures around the query itself are swallowed by the
                        // outer catch.
                        autoCount = lastCount;
                    } catch (Exception e) {
                        autoCount = lastCount;
                    }
                }
            } catch (Exception e2) {
            }
        }
        // The callback is called even after an early stop, so it may get partial lists; these
        // AutostartApp objects carry only packageName.
        if (scanCallback != null) {
            List otherApps = new ArrayList();
            List autoApps = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) autoStates.entrySet()) {
                String packageName = (String) entry.getKey();
                Boolean auto = (Boolean) entry.getValue();
                if (!TextUtils.isEmpty(packageName) && auto != null) {
                    AutostartApp app = new AutostartApp();
                    app.packageName = packageName;
                    // Comparing identity with Boolean.TRUE works here because Boolean.valueOf
                    // returns the cached TRUE instance.
                    if (auto == Boolean.TRUE) {
                        autoApps.add(app);
                    } else {
                        otherApps.add(app);
                    }
                }
            }
            scanCallback.onScanResult(otherApps, autoApps);
        }
        // Logs wall-clock time and whether the callback stopped the scan.
        ScanLog.log("ats_fast_scan:" + (System.currentTimeMillis() - currentTimeMillis) + ",stop:" + stopped);
        return autoStates;
    }

    /**
     * A null or empty list accepts every package; otherwise the name must be non-empty and present
     * in the list.
     */
    private boolean matchesFilter(List packageNames, String packageName) {
        return packageNames == null || packageNames.size() <= 0 || (!TextUtils.isEmpty(packageName) && packageNames.contains(packageName));
    }

    /**
     * Needs context, listener and non-empty actions, else returns without any callback. budgetMs is
     * the per-action thread-CPU budget in ms, -1 for none; saveStates saves non-default states
     * and clears the map at the end.
     */
    final void scanFull(List packageNames, String[] actions, ResultListener listener, long budgetMs, boolean saveStates) {
        if (this.context != null && listener != null && actions != null && actions.length > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            PackageManager packageManager;
            try {
                packageManager = this.context.getPackageManager();
            } catch (Exception e) {
                // Even when the PackageManager cannot be obtained, the listener still gets one
                // final call, with a null batch.
                listener.onResult(null, true);
                return;
            }
            AutostartRules rules = getRules();
            if (rules != null) {
                rules.reload();
            }
            // Start statistics are optional: when they fail to load, apps get no startStats.
            AutostartStats stats = new AutostartStats();
            if (!stats.load(false, true, true)) {
                stats = null;
            }
            // pending holds new apps from actions that finished within budget; they go out with
            // the next over-budget batch or with the final one.
            List pending = new ArrayList();
            HashMap records = null;
            boolean familyLauncherEnabled = ServiceConfig.getInstance().isFamilyLauncherEnabled();
            if (familyLauncherEnabled) {
                records = AutostartDataStore.loadRecords();
            }
            // One AutostartApp per package is shared across all actions, so receivers and actions
            // pile up on it, and it joins a batch at most once, when it is created. Apps already
            // handed to the listener are still changed by later actions on this thread.
            Map apps = new HashMap();
            int length = actions.length;
            for (int i = 0; i < length; i++) {
                List newApps = new ArrayList();
                List touchedApps = new ArrayList();
                try {
                    Intent intent = new Intent(actions[i]);
                    applyPackageData(intent, actions[i]);
                    List receivers = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_DISABLED_COMPONENTS);
                    if (receivers != null && !receivers.isEmpty()) {
                        // Thread CPU time, not wall time, is what budgetMs is measured against.
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        Iterator it = receivers.iterator();
                        while (it.hasNext()) {
                            ResolveInfo resolveInfo = (ResolveInfo) it.next();
                            String packageName = resolveInfo.activityInfo.packageName;
                            String receiverName = resolveInfo.activityInfo.name;
                            // A receiver must pass the package filter, must not belong to an
                            // excluded package, and must not have a filter that lists an ignored
                            // action.
                            if (matchesFilter(packageNames, packageName) && (rules == null || !rules.isExcluded(packageName))
                                    && (resolveInfo == null || !hasIgnoredAction(resolveInfo.filter))) {
                                AutostartApp app;
                                if (!apps.containsKey(packageName)) {
                                    app = new AutostartApp();
                                    app.packageName = packageName;
                                    // Falls back to the package name when the cache has no label.
                                    app.label = AppLabelCache.getInstance().getLabel(packageName, null);
                                    if (TextUtils.isEmpty(app.label)) {
                                        app.label = packageName;
                                    }
                                    // A lookup failure throws to the outer catch and skips the
                                    // rest of this action's receivers; apps built before it wait
                                    // in pending.
                                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_SIGNATURES);
                                    app.versionCode = packageInfo.versionCode;
                                    app.versionName = packageInfo.versionName;
                                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                        app.isSystem = true;
                                        app.systemAppType = PackageUtils.getSystemAppType(packageInfo);
                                    } else {
                                        app.isSystem = false;
                                    }
                                    // Rule data is copied once, when the app is created; the rules
                                    // are not read again for later actions.
                                    if (app.ruleState == null && rules != null) {
                                        app.ruleState = new RuleState();
                                        app.ruleState.inWhiteList = rules.isInWhiteList(packageName);
                                        app.ruleState.userEnabled = rules.isUserEnabled(packageName);
                                        app.ruleState.inBlackList = rules.isInBlackList(packageName);
                                        app.ruleState.disabledActions = rules.getDisabledActions(packageName);
                                    }
                                    // Start counts and last start time are looked up for the
                                    // version installed now.
                                    if (app.startStats == null && stats != null) {
                                        app.startStats = new StartStats();
                                        app.startStats.startCount = stats.getStartCount(packageName, app.versionCode);
                                        app.startStats.lastStartTime = stats.getLastStartTime(packageName, app.versionCode);
                                        app.startStats.record = stats.getRecord(packageName);
                                        app.startStats.recordDetail = stats.getRecord(app.startStats.record);
                                    }
                                    apps.put(packageName, app);
                                    newApps.add(app);
                                } else {
                                    app = (AutostartApp) apps.get(packageName);
                                }
                                // An app is added once per matching receiver, so it can appear
                                // here several times and updateState then runs on it more than
                                // once.
                                touchedApps.add(app);
                                Map appReceivers = app.receivers;
                                ReceiverInfo receiverInfo;
                                // A receiver that answers several actions keeps one ReceiverInfo,
                                // and its enabled state is read only the first time.
                                if (!appReceivers.containsKey(receiverName)) {
                                    receiverInfo = new ReceiverInfo();
                                    receiverInfo.name = receiverName;
                                    receiverInfo.enabledState = packageManager.getComponentEnabledSetting(new ComponentName(packageName, receiverName));
                                    appReceivers.put(receiverName, receiverInfo);
                                } else {
                                    receiverInfo = (ReceiverInfo) appReceivers.get(receiverName);
                                }
                                // ruleDisabled latches: once any of the receiver's actions is
                                // disabled by rule, it stays true for the actions that follow.
                                if (receiverInfo != null && !receiverInfo.ruleDisabled && app.ruleState != null) {
                                    receiverInfo.ruleDisabled = app.ruleState.disabledActions != null && app.ruleState.disabledActions.contains(actions[i]);
                                }
                                // recordLoaded limits the record lookup to one per app, even
                                // across actions.
                                if (familyLauncherEnabled && records != null && !app.recordLoaded) {
                                    app.recordLoaded = true;
                                    AutostartRecord record = (AutostartRecord) records.get(packageName);
                                    if (record != null && record.isValid()) {
                                        app.recordType = record.getType();
                                        app.recordDesc = record.getDescription();
                                    }
                                }
                                receiverInfo.actions.add(actions[i]);
                            }
                        }
                        // updateState runs after all of this action's receivers are added, so it
                        // sees every receiver and action gathered so far.
                        for (AutostartApp app : (List<AutostartApp>) touchedApps) {
                            app.updateState();
                        }
                        long elapsed = SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis;
                        // Example: budgetMs 30 and an action taking 45 ms flushes new apps plus
                        // pending as a non-final batch; under 30 ms they wait in pending.
                        if (-1 != budgetMs && elapsed >= budgetMs) {
                            if (!pending.isEmpty()) {
                                moveAll(newApps, pending);
                            }
                            listener.onResult(newApps, false);
                            SystemClock.currentThreadTimeMillis();
                        } else {
                            // Within budget, the new apps join pending rather than going out now.
                            moveAll(pending, newApps);
                        }
                    }
                } catch (Exception e3) {
                    // After a failure the apps touched so far still get updateState, and new apps
                    // still reach pending, so only this action's remaining receivers are lost.
                    for (AutostartApp app : (List<AutostartApp>) touchedApps) {
                        app.updateState();
                    }
                    moveAll(pending, newApps);
                }
            }
            // The final batch is always sent, even when empty, and it is the only call with
            // isFinal true.
            List finalBatch = new ArrayList();
            if (!pending.isEmpty()) {
                moveAll(finalBatch, pending);
            }
            listener.onResult(finalBatch, true);
            ScanLog.log("ats_full_scan:" + (System.currentTimeMillis() - currentTimeMillis));
            // States are saved after the final callback, so the listener can see results before
            // they are stored; only apps in a non-default state are written.
            if (saveStates) {
                for (AutostartApp app : (Collection<AutostartApp>) apps.values()) {
                    if (!app.isDefaultState()) {
                        AutostartDataStore.saveState(app.packageName, app.getStateFlags());
                    }
                }
                apps.clear();
            }
        }
    }

    /**
     * Appends source to target in order and then empties source; note that target comes first.
     */
    private void moveAll(List target, List source) {
        Iterator it = source.iterator();
        while (it.hasNext()) {
            target.add((AutostartApp) it.next());
        }
        source.clear();
    }

    /**
     * Takes no lock itself: getRules calls it while holding the monitor, and the constructor calls
     * it before the object is shared.
     */
    private void ensureRules() {
        if (this.rules == null) {
            this.rules = new AutostartRules();
            rules.load();
        }
    }
}
