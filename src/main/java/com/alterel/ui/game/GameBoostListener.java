package com.alterel.ui.game;

/**
 * Told when a game boost starts and when it ends.
 */
public interface GameBoostListener {
    void onStart();

    void onFinish();
}
