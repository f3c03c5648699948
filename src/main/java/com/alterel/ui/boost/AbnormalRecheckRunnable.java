/*
 * Posted through runOnUiThread by AbnormalRecheckCallback; clears the activity's busy state after
 * the recheck.
 */
package com.alterel.ui.boost;

class AbnormalRecheckRunnable implements Runnable {
    final AbnormalRecheckCallback owner;

    AbnormalRecheckRunnable(AbnormalRecheckCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        this.owner.activity.setBusy(false);
    }
}
