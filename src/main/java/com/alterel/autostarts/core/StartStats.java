package com.alterel.autostarts.core;

/**
 * How often the monitor service saw an app start by itself.
 */
public class StartStats {
    public int startCount;
    public long lastStartTime;
    /** The action that started the app last. */
    public String record;
    /** The apps that action started. */
    public String recordDetail;
}
