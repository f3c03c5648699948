package com.alterel.service;

import com.alterel.funcrecommend.RecommendChecker;

/**
 * Checks the one recommendation a check_type names and shows it when it is due.
 */
class CheckTypeTask extends Thread {
    final PermanentService service;
    final int checkType;

    CheckTypeTask(PermanentService service, int checkType) {
        super("CheckTypeTask");
        this.service = service;
        this.checkType = checkType;
    }

    @Override
    public void run() {
        if (RecommendChecker.getInstance().check(this.checkType)) {
            RecommendChecker.getInstance().checkPending();
        }
    }
}
