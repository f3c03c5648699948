/*
 * Game scan events: start, a game found, and a game checked.
 */
package com.alterel.ui.boost;

public interface GameScanListener {

    public void onGameScanStarted();

    public void onGameFound(GameInfo game);

    public void onGameChecked(GameInfo game);
}
