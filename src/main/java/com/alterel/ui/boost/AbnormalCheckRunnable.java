/*
 * Posted through runOnUiThread by AbnormalCheckCallback; clears the activity's busy state once the
 * abnormal check is over.
 */
package com.alterel.ui.boost;

class AbnormalCheckRunnable implements Runnable {
    final AbnormalCheckCallback owner;

    AbnormalCheckRunnable(AbnormalCheckCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        this.owner.activity.setBusy(false);
    }
}
