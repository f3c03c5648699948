/*
 * Scoring check of the MEMERY type whose active flag is fixed by the constructor argument; the
 * activity reference is kept but not read here.
 */
package com.alterel.ui.boost;

class BoostMemoryChecker extends BoostPointScorerBase {
    final BoostMainActivity activity;
    final boolean enabled;

    BoostMemoryChecker(BoostMainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public BoostPointChecker.CHECK_TYPE getCheckType() {
        return BoostPointChecker.CHECK_TYPE.MEMERY;
    }

    @Override
    public boolean isActive() {
        return enabled;
    }
}
