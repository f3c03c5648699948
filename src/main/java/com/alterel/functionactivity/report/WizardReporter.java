package com.alterel.functionactivity.report;

import android.util.Log;

/**
 * Impression (action 1) or click (action 2) of one wizard card. The statistics server is not
 * part of this program, so report() writes the record to the log.
 */
public class WizardReporter {
    private int type;
    private int contentId;
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void report() {
        Log.i("WizardReporter", "type=" + type + "&contentid=" + contentId + "&action=" + action);
    }
}
