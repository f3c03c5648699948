/*
 * Boost task callback: progress text through onMessage, completion through onDone.
 */
package com.alterel.ui.boost;

interface BoostTaskCallback {
    void onDone();
    void onMessage(String message);
}
