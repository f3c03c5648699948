package com.alterel.autostarts.core;

import java.util.List;

/**
 * What the autostart rules say about one app.
 */
public class RuleState {
    public boolean inWhiteList;
    public boolean userEnabled;
    public boolean inBlackList;
    public List disabledActions;
}
