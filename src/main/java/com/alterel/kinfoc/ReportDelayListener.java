package com.alterel.kinfoc;

/**
 * Told how long to wait before the next report; 0 means no report is to be made.
 */
public interface ReportDelayListener {
    void onDelay(long interval);
}
