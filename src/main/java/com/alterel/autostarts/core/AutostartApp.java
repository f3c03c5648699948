package com.alterel.autostarts.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One app with the receivers that make it start by itself, as a full scan finds it.
 */
public class AutostartApp {
    /** Every receiver is turned off in the package manager. */
    public static final int STATE_COMPONENT_DISABLED = 1;
    /** A receiver still on is turned off by the rules. */
    public static final int STATE_RULE_DISABLED = 2;

    public String packageName;
    public String label;
    public int versionCode;
    public String versionName;
    public boolean isSystem;
    public int systemAppType;
    public RuleState ruleState;
    public StartStats startStats;
    public boolean recordLoaded;
    public int recordType;
    public String recordDesc;
    /** Receiver class name to its info. */
    public Map<String, ReceiverInfo> receivers = new HashMap<String, ReceiverInfo>();
    private int state;

    /**
     * The app starts by itself (state 0) while one receiver is on and not rule-disabled;
     * otherwise the state tells what turned its receivers off.
     */
    public void updateState() {
        int flags = 0;
        for (ReceiverInfo receiver : receivers.values()) {
            boolean on = AutostartUtils.isComponentEnabled(receiver.enabledState);
            if (on && !receiver.ruleDisabled) {
                flags = 0;
                break;
            }
            flags |= on ? STATE_RULE_DISABLED : STATE_COMPONENT_DISABLED;
        }
        state = flags;
    }

    public boolean isDefaultState() {
        return state == 0;
    }

    public int getStateFlags() {
        return state;
    }
}
