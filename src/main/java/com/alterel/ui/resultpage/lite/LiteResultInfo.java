package com.alterel.ui.resultpage.lite;

import java.util.List;

/**
 * What the result page shows after a boost.
 */
public class LiteResultInfo {
    public int cpuTemperature;
    public int cpuState;
    public boolean gameBoostEnabled;
    public List<String> gamePackages;
    /** Background processes the last game boost closed. */
    public int gameBoostInfo;
    public List<String> laggingPackages;
}
