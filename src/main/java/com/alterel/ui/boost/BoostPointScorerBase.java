/*
 * Default scoring: active categories share a 60-point base scaled by weight, with memory counting
 * double.
 */
package com.alterel.ui.boost;

public abstract class BoostPointScorerBase implements BoostPointScorer {
    protected final int defaultCount = 5;
    protected final float baseScore = 60;

    @Override
    public float getScore(int nTotalItemNum) {
        float nScore = 0;
        if (isActive()) {
            if (nTotalItemNum <= 0) {
                nTotalItemNum = defaultCount;
            }
            // Evaluated left to right in float: 60 * weight / total * 100 / 180; e.g. memory
            // (weight 2) with 5 items gives 120 / 5 = 24, then 2400, then about 13.33, and any
            // other type gives about 6.67. A total of zero or less falls back to 5.
            nScore = baseScore * getWeight() / nTotalItemNum * 100 / 180.0F;
        }
        return nScore;
    }

    @Override
    public int getWeight() {
        return getCheckType() == BoostPointChecker.CHECK_TYPE.MEMERY ? 2 : 1;
    }
}
