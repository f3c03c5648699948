/*
 * Refreshes the lagging row on the UI thread from an action type, a lag type and a deal state.
 * actionType sets the row level (0 gives NORMAL, 1 gives HIGH, other values keep it) and is then
 * passed on as the row state. lagType and dealState together pick the title and content text.
 */
package com.alterel.ui.boost;

import com.alterel.lite_cn.R;
import com.ixvatra.security.util.BoostLevels;

class LaggingResultUpdateTask implements Runnable {
    final BoostMainActivity activity;
    final int actionType;
    final int lagType;
    final int dealState;

    LaggingResultUpdateTask(BoostMainActivity activity, int actionType, int lagType, int dealState) {
        this.activity = activity;
        this.actionType = actionType;
        this.lagType = lagType;
        this.dealState = dealState;
    }

    @Override
    public void run() {
        String itemTitle = null;
        String itemContent = null;

        // The level is set first because the colored counts below read laggingItem.getLevel(), so
        // actionType 1 shows the count in the HIGH color.
        if (this.actionType == 0) {
            this.activity.laggingItem.setLevel(BoostLevels.NORMAL);
        } else if (this.actionType == 1) {
            this.activity.laggingItem.setLevel(BoostLevels.HIGH);
        }

        // dealState: -1 means no content, 1 means already dealt with
        if (this.lagType == 1 && this.dealState != -1) {
            if (this.dealState == 1) {
                itemContent = this.activity.getString(R.string.boost_main_lagging_content_cpu_dealed);
            } else {
                int total = activity.abnormalProcessCount + activity.frequentStartCount;
                itemContent = activity.boostHelper.formatColoredText(
                        activity.context, R.string.boost_main_lagging_content_all, "" + total, "", activity.laggingItem.getLevel());
            }
            itemTitle = activity.context.getResources().getString(R.string.boost_main_lagging_root_item_title);
        } else if (this.lagType == 3 && this.dealState != -1) {
            if (this.dealState == 1) {
                itemContent = this.activity.getString(R.string.boost_main_lagging_content_cpu_dealed);
            } else {
                int total = activity.abnormalProcessCount + activity.frequentStartCount;
                itemContent = activity.boostHelper.formatColoredText(
                        activity.context, R.string.boost_main_lagging_content_cpu, "" + total, "", activity.laggingItem.getLevel());
            }
            itemTitle = activity.context.getResources().getString(R.string.boost_main_lagging_root_item_title);
        } else if (this.lagType == 2 && this.dealState != -1) {
            if (activity.hasRoot) {
                itemTitle = activity.context.getResources().getString(R.string.boost_main_lagging_root_item_title);
            } else {
                itemTitle = activity.context.getResources().getString(R.string.boost_main_lagging_item_title);
            }
            if (this.dealState == 1) {
                itemContent = this.activity.getString(R.string.boost_main_lagging_content_restart_dealed);
            } else {
                if (activity.hasRoot) {
                    int total = activity.abnormalProcessCount + activity.frequentStartCount;
                    itemContent = activity.boostHelper.formatColoredText(
                            activity.context, R.string.boost_main_lagging_content_restart, "" + total, "", activity.laggingItem.getLevel());
                } else {
                    int total = activity.abnormalProcessCount + activity.frequentStartCount;
                    itemContent = activity.boostHelper.formatString(activity.context, R.string.boost_main_lagging_content_restart_noroot, total);
                }
            }
        }

        // Any other lag type, or dealState -1, leaves both strings null, and they are still passed
        // to the row.
        this.activity.laggingItem.setTitle(itemTitle);
        this.activity.laggingItem.setContent(itemContent);
        this.activity.laggingItem.setState(this.actionType);
    }
}
