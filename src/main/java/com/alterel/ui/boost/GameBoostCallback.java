/*
 * On start, it marks the game row busy with state 2 and no text. On finish, it sends handler
 * message 27, ends the boost task, then clears busy on the UI thread.
 */
package com.alterel.ui.boost;

import com.alterel.ui.game.GameBoostListener;

class GameBoostCallback implements GameBoostListener {
    final BoostMainActivity activity;

    GameBoostCallback(BoostMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.updateGameBoostItem(null, null, 0, 2);
    }

    @Override
    public void onFinish() {
        this.activity.mHandler.sendEmptyMessage(27);
        this.activity.boostTask.finishBoost();
        this.activity.runOnUiThread(new GameFinishTask(this));
    }
}
