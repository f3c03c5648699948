package com.alterel.autostarts.core;

/**
 * An app the monitor service saw start by itself too often.
 */
public class FreqStartApp {
    public String pkgName;
    public int startCount;
    public long lastTime;
}
