/*
 * Keeps the rules table in memory as a map from package name to {flags, action bits}, and answers
 * every flag and action query from that map. load reads the table only when nothing is held yet,
 * while reload always reads it again. Before either runs, each query reports no flag and null
 * actions.
 */
package com.alterel.autostarts.core;

import com.alterel.autostarts.data.AutoStartRulesStorage;

import java.util.HashMap;
import java.util.List;

/**
 * The stored autostart rules, read into memory.
 */
public class AutostartRules {
    /**
     * Volatile, so a map swapped in by reload on one thread is seen whole by readers on other
     * threads.
     */
    private volatile HashMap<String, int[]> rules;

    public void load() {
        if (rules == null) {
            reload();
        }
    }

    public void reload() {
        rules = AutoStartRulesStorage.getInstance().load();
    }

    /** {flags, action bits} of the package, or null. */
    private int[] rule(String packageName) {
        // The reference is read once, so a reload running meanwhile cannot mix two maps in one
        // query.
        HashMap<String, int[]> map = rules;
        return map == null ? null : map.get(packageName);
    }

    private boolean hasFlag(String packageName, int flag) {
        int[] rule = rule(packageName);
        // True only when the package has a row with that bit set. For example, flags 5 (WHITE_LIST
        // 1 | USER_ENABLED 4) answers true for both of those and false for BLACK_LIST 2.
        return rule != null && (rule[0] & flag) != 0;
    }

    public boolean isExcluded(String packageName) {
        return hasFlag(packageName, AutoStartRulesStorage.EXCLUDED);
    }

    public boolean isInWhiteList(String packageName) {
        return hasFlag(packageName, AutoStartRulesStorage.WHITE_LIST);
    }

    public boolean isInBlackList(String packageName) {
        return hasFlag(packageName, AutoStartRulesStorage.BLACK_LIST);
    }

    public boolean isUserEnabled(String packageName) {
        return hasFlag(packageName, AutoStartRulesStorage.USER_ENABLED);
    }

    /** The actions the rules turn off for the package; null when none. */
    public List getDisabledActions(String packageName) {
        int[] rule = rule(packageName);
        return rule == null ? null : AutostartUtils.bitsToActions(rule[1]);
    }
}
