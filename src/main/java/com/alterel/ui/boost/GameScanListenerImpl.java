/*
 * Turns game scan events into GameResult objects on the engine. A found game is reported with
 * onTypeResult and a checked game with onTypeUpdated; both rate a trusted game as a warning, store
 * the result on the engine and mark the game type in the point checker when it has risk. The start
 * event does nothing.
 */
package com.alterel.ui.boost;

import com.ixvatra.security.util.BoostLevels;

class GameScanListenerImpl implements GameScanListener {
    final BoostScanEngine engine;

    GameScanListenerImpl(BoostScanEngine engine) {
        this.engine = engine;
    }
    @Override
    public void onGameScanStarted() {
    }

    @Override
    public void onGameFound(GameInfo info) {
        GameResult gameResult = new GameResult();
        gameResult.gameInfo = info;
        gameResult.state = BoostLevels.LEVEL_NORMAL;
        if (info != null && info.isTrusted()) {
            gameResult.state = BoostLevels.LEVEL_WARNING;
        }
        engine.mGameResult = gameResult;
        if (engine.mListener != null) {
            engine.mListener.onTypeResult(BoostScanEngine.SCAN_TYPE.GAME, gameResult);
        }
        if (engine.mGameResult.hasRisk() && engine.mPointChecker != null) {
            engine.mPointChecker.markType(BoostScanEngine.SCAN_TYPE.GAME);
        }
    }

    @Override
    public void onGameChecked(GameInfo info) {
        GameResult gameResult = new GameResult();
        gameResult.gameInfo = info;
        gameResult.state = BoostLevels.LEVEL_NORMAL;
        if (info != null && info.isTrusted()) {
            gameResult.state = BoostLevels.LEVEL_WARNING;
        }
        engine.mGameResult = gameResult;
        if (engine.mListener != null) {
            engine.mListener.onTypeUpdated(BoostScanEngine.SCAN_TYPE.GAME, gameResult);
        }
        if (engine.mPointChecker != null && engine.mGameResult.hasRisk()) {
            engine.mPointChecker.markType(BoostScanEngine.SCAN_TYPE.GAME);
        }
        // Only the checked event counts toward the engine's wait-all tally, so a found event alone
        // does not count as finished.
        if (engine.mWaitAll) {
            engine.mFinishedCount++;
            engine.checkFinished();
        }
    }
}
