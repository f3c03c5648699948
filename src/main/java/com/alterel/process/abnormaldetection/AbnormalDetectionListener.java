package com.alterel.process.abnormaldetection;

/**
 * Told when an abnormal detection run ends.
 */
public interface AbnormalDetectionListener {
    void onFinished();
}
