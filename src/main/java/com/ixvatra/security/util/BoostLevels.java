package com.ixvatra.security.util;

/**
 * One scale of boost levels under two sets of names: NORMAL, MIDDLE and HIGH are the same values as
 * LEVEL_NORMAL, LEVEL_WARNING and LEVEL_DANGER.
 */
public class BoostLevels {
    public static final int NORMAL = 1;
    public static final int MIDDLE = 2;
    public static final int HIGH = 3;
    public static final int LEVEL_NORMAL = NORMAL;
    public static final int LEVEL_WARNING = MIDDLE;
    public static final int LEVEL_DANGER = HIGH;
}
