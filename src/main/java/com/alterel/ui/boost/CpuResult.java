/*
 * CPU check result filled by CpuScanCallback; it needs attention at warning or danger level, and
 * has risk at normal level when CpuCheckHelper says its result type has a check-out.
 */
package com.alterel.ui.boost;

import com.alterel.ui.process.CpuCheckHelper;
import com.ixvatra.security.util.BoostLevels;

import java.util.List;

public class CpuResult extends BoostScanResult {

    public List processes;
    public boolean checkOutAllowed;
    public boolean hasCheckOut;
    public boolean recheckNeeded;
    public int resultType;
    public int cpuTemp;
    boolean refreshing;

    @Override
    public boolean needsAttention() {
        return state == BoostLevels.LEVEL_WARNING || state == BoostLevels.LEVEL_DANGER;
    }

    @Override
    public boolean hasRisk() {
        return state == BoostLevels.LEVEL_NORMAL && CpuCheckHelper.hasCheckOut(resultType);
    }

    /**
     * Clears the process list before dropping it, which also empties that same list wherever it
     * was passed on, such as the list the activity stored from an earlier update; state is left as
     * it was.
     */
    void reset() {
        cpuTemp = 0;
        checkOutAllowed = false;
        hasCheckOut = false;
        recheckNeeded = false;
        resultType = 0;
        if(processes != null) {
            processes.clear();
            processes = null;
        }
        refreshing = false;
    }

}
