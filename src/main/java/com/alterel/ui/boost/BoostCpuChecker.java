/*
 * Scoring check of the CPU type whose active flag is fixed by the constructor argument; the
 * activity reference is kept but not read here.
 */
package com.alterel.ui.boost;

class BoostCpuChecker extends BoostPointScorerBase {
    final BoostMainActivity activity;
    final boolean enabled;

    BoostCpuChecker(BoostMainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public BoostPointChecker.CHECK_TYPE getCheckType() {
        return BoostPointChecker.CHECK_TYPE.CPU;
    }

    @Override
    public boolean isActive() {
        return enabled;
    }
}
