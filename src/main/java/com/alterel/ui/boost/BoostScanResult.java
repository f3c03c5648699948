/*
 * Base for per-type scan results: a display level in state plus attention and risk tests.
 */
package com.alterel.ui.boost;

public abstract class BoostScanResult {

    public int state;

    public abstract boolean needsAttention();

    public abstract boolean hasRisk();
}
