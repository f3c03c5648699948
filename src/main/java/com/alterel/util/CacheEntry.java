package com.alterel.util;

/**
 * One row of the installed-app cache table. checkTime is in minutes; status 1 is a game,
 * 2 not a game, 0 unknown to the catalog (asked again the next day).
 */
public class CacheEntry {
    public String packageName;
    public int versionCode;
    public int status;
    public long checkTime;
}
