package com.alterel.autostarts.core;

import java.util.ArrayList;
import java.util.List;

public class ReceiverInfo {
    public String name;
    /** PackageManager.COMPONENT_ENABLED_STATE_* of the receiver. */
    public int enabledState;
    public boolean ruleDisabled;
    /** The scanned actions this receiver listens for. */
    public List<String> actions = new ArrayList<String>();
}
