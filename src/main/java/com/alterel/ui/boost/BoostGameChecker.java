/*
 * Scoring check of the game boost type whose active flag is fixed by the constructor argument; the
 * activity reference is kept but not read here.
 */
package com.alterel.ui.boost;

class BoostGameChecker extends BoostPointScorerBase {
    final BoostMainActivity activity;
    final boolean enabled;

    BoostGameChecker(BoostMainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public BoostPointChecker.CHECK_TYPE getCheckType() {
        return BoostPointChecker.CHECK_TYPE.GAMEBOOST;
    }

    @Override
    public boolean isActive() {
        return enabled;
    }
}
