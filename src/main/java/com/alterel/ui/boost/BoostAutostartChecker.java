/*
 * Scoring check of the autostart type, active only with root and a positive count; count 0 stays
 * inactive even with root.
 */
package com.alterel.ui.boost;

class BoostAutostartChecker extends BoostPointScorerBase {
    final BoostMainActivity activity;
    final int count;

    BoostAutostartChecker(BoostMainActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public BoostPointChecker.CHECK_TYPE getCheckType() {
        return BoostPointChecker.CHECK_TYPE.AUTOSTART;
    }

    @Override
    public boolean isActive() {
        return activity.hasRoot && count > 0;
    }
}
