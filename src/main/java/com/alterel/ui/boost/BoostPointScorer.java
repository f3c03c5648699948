/*
 * Scores one check category: share, weight, active flag and check type.
 */
package com.alterel.ui.boost;

interface BoostPointScorer {
    float getScore(int nTotalItemNum);

    int getWeight();

    boolean isActive();

    BoostPointChecker.CHECK_TYPE getCheckType();
}
