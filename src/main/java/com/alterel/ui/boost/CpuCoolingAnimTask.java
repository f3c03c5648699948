package com.alterel.ui.boost;

import java.util.Random;

class CpuCoolingAnimTask implements Runnable {
    final BoostMainActivity activity;
    final BoostTaskCallback callback;

    CpuCoolingAnimTask(BoostMainActivity activity, BoostTaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Shows lastFrame+1 frames, each one degree lower than the last, and passes code 14 so the
        // cooling text is always used.
        int lastFrame = 2 + new Random().nextInt(2);
        int i = 0;
        while (i <= lastFrame) {
            int temp = activity.mCpuTemp - i;
            String msg = activity.boostHelper.getCpuTemperatureText(activity.context, temp, 14, true);
            this.callback.onMessage(msg);

            i++;

            // The sleep also follows the last frame, so onDone comes one pause later.
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.callback.onDone();
    }
}
