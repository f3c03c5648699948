package com.alterel.ui.process;

import java.util.List;

/**
 * Receives a CPU check: its result code (3 for the final one) and the busy processes found.
 */
public interface ProcessCheckCallback {
    void onResult(int result, List list);
}
