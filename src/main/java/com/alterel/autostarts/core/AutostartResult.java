package com.alterel.autostarts.core;

public class AutostartResult {
    /** Apps still starting by themselves. */
    public int enabledCount;
    /** Apps whose autostart is off. */
    public int disabledCount;
}
