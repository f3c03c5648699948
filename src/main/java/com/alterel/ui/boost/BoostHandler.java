/*
 * Dispatches the boost screen's UI work by message code: scan results from BoostScanListenerImpl
 * (16 to 20, and 31), memory and CPU boost completion (4 and 5, followed by 21 and 22 after 300
 * ms), row redraws (10, 11), boost starts (24, 25) and a staggered preload of rows (28, 29, then
 * 15). Several cases chain to others through delayed messages, so one code often relies on state
 * another left on the activity. Codes not in the switch are ignored.
 */
package com.alterel.ui.boost;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.alterel.func.process.ProcessMemoryInfo;
import com.alterel.lite_cn.R;
import com.alterel.ui.boost.adapter.BoostItem;
import com.alterel.ui.game.GameLauncher;
import com.ixvatra.security.util.BoostLevels;
import com.ixvatra.security.util.SizeFormatter;

import java.lang.ref.WeakReference;
import java.util.List;

class BoostHandler extends Handler {
    /**
     * Held weakly so queued or delayed messages do not keep the activity alive; once it is
     * collected or finishing, every message is dropped.
     */
    private final WeakReference activityRef;

    public BoostHandler(BoostMainActivity activity) {
        activityRef = new WeakReference(activity);
    }
    @Override
    public void handleMessage(Message msg) {
        // Only case 11 reads this; it starts true so the CPU row stays coolable unless that case
        // clears it.
        boolean coolable = true;
        super.handleMessage(msg);
        BoostMainActivity activity = (BoostMainActivity) this.activityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        activity.handleScanFinished();
                        break;
                    case 2:
                        // The list is attached and animated only when the loading view, list and
                        // adapter all exist; the bottom bar fades in over 300 ms independently of
                        // that check and keeps full opacity afterwards.
                        if (!(activity.mLoadingView == null || activity.mListView == null || activity.mListAdapter == null)) {
                            activity.mLoadingView.clearAnimation();
                            activity.mListView.setAdapter(activity.mListAdapter);
                            activity.mListView.setLayoutAnimation(activity.getListAnimation());
                            activity.mListView.startLayoutAnimation();
                        }
                        if (activity.mBottomLayout != null) {
                            activity.mBottomLayout.setVisibility(View.VISIBLE);
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setFillAfter(true);
                            animation.setDuration(300);
                            activity.mBottomLayout.startAnimation(animation);
                        }
                        break;
                    case 4:
                        // Finishes a memory boost. The freed share is taken from mMemoryToFree
                        // before it is reset below, so this order matters; e.g. 300 to free of
                        // 2000 total gives 300 * 100 / 2000 = 15, cast to int so any fraction is
                        // dropped. That number travels as arg2 through message 21 to message 10,
                        // which shows it as the boosted percentage.
                        if (activity.mMemoryItem != null) {
                            int percentActual = (int) ((activity.mMemoryToFree * 100) / ProcessMemoryInfo.getTotalMemory());
                            activity.mBoostStats.memoryPercent = percentActual;
                            activity.mMemoryItem.setState(2);
                            activity.cleanProcesses(activity.mProcessList);

                            // The pending list, flag and amount are reset only when a list exists;
                            // with a null list they keep their values.
                            if (activity.mProcessList != null) {
                                activity.mProcessList.clear();
                                activity.mHasMemoryToClean = false;
                                activity.mMemoryToFree = 0;
                            }
                            // After the boost the row shows the current used percentage, always at
                            // the normal level.
                            int percent = ProcessMemoryInfo.getUsedPercent();
                            int level = BoostLevels.LEVEL_NORMAL;
                            activity.mMemoryItem.setResult(percent, level, true, true);
                            activity.mMemoryPercent = percent;
                            activity.mMemoryLevel = level;
                            Message message = obtainMessage();
                            message.what = 21;
                            message.arg2 = percentActual;
                            sendMessageDelayed(message, 300L);
                        }
                        break;
                    case 5:
                        // Finishes a CPU boost and sets the normal level. A positive temperature
                        // keeps the second result flag true; zero or a negative reading is stored
                        // as 0 and shown with that flag false. Message 22 follows after 300 ms to
                        // reset the row and clear the busy state.
                        if (activity.mCpuItem != null) {
                            activity.mCpuItem.setState(2);
                            activity.finishCpuBoost();
                            activity.mCpuLevel = BoostLevels.NORMAL;
                            if (activity.mCpuTemp > 0) {
                                activity.mCpuItem.setResult(activity.mCpuLevel, true, true);
                            } else {
                                activity.mCpuTemp = 0;
                                activity.mCpuItem.setResult(activity.mCpuLevel, false, true);
                            }
                            sendEmptyMessageDelayed(22, 300L);
                        }
                        break;
                    case 6:
                        activity.stopTempCheck();
                        break;
                    case 7:
                        activity.displayScanResult();
                        break;
                    case 8:
                        activity.hideTopLayout();
                        break;
                    case 9:
                        if (activity.mTopLayout != null) {
                            activity.mTopLayout.setBackgroundColor(msg.arg1);
                        }
                        break;
                    case 10:
                        // The level is recomputed from the stored used percentage and whether any
                        // memory is left to free, so it follows the latest scan or boost.
                        if (activity.mMemoryItem != null) {
                            activity.mMemoryLevel = BoostHelper.getLevel(activity.mMemoryPercent, activity.mMemoryToFree > 0);
                            String content;
                            boolean releasable = false;
                            // arg1 1 with memory to free shows the size and enables cleaning. arg1
                            // 2 shows the freed percent after a boost. arg1 1 with nothing to free
                            // shows the perfect text. Anything else shows the size text with an
                            // empty size. Only the first branch enables cleaning.
                            if (msg.arg1 == 1 && activity.mMemoryToFree > 0) {
                                activity.mMemoryItem.setState(1);
                                releasable = true;
                                content = activity.boostHelper.formatString(activity.context, R.string.boost_memeory_item_content_size, SizeFormatter.formatSize(activity.mMemoryToFree, BoostHelper.getColorForLevel(activity.mMemoryLevel)));
                            } else if (msg.arg1 == 2) {
                                activity.mMemoryItem.setState(0);
                                int nPercent = msg.arg2;
                                // A negative freed share is displayed as 5%, so the text never
                                // shows a negative number.
                                if (nPercent < 0) {
                                    nPercent = 5;
                                }
                                content = activity.boostHelper.formatString(activity.context, R.string.boost_memeory_item_boosted_content, nPercent + "%");
                            } else if (msg.arg1 == 1 && activity.mMemoryToFree <= 0) {
                                activity.mMemoryItem.setState(0);
                                content = activity.context.getResources().getString(R.string.boost_memeory_item_content_perfect);
                            } else {
                                content = activity.boostHelper.formatString(activity.context, R.string.boost_memeory_item_content_size, "");
                            }
                            activity.mMemoryItem.setContent(content);
                            activity.mMemoryItem.setLevel(activity.mMemoryLevel);
                            activity.setMemoryCleanable(releasable);
                        }
                        break;
                    case 11:
                        if (activity.mCpuItem != null) {
                            activity.mCpuItem.setLevel(activity.mCpuLevel);
                            // Result type 14, or no check-out, shows state 0 and disables cooling.
                            // coolable stays true only otherwise.
                            if (activity.mCpuResultType == 14 || !activity.mHasCpuCheckOut) {
                                coolable = false;
                                activity.mCpuItem.setState(0);
                            } else {
                                activity.mCpuItem.setState(1);
                            }
                            // The text depends on temperature, result type and the coolable flag
                            // just decided, so it is set after the branch.
                            activity.mCpuItem.setContent(activity.boostHelper.getCpuTemperatureText(activity.context, activity.mCpuTemp, activity.mCpuResultType, coolable));
                            activity.setCpuCoolable(coolable);
                        }
                        break;
                    case 14:
                        // The temperature task is posted to this handler only when the scan engine
                        // reports ready; otherwise this message has no effect.
                        if (activity.mScanEngine.isReady()) {
                            post(activity.mCpuTempTask);
                        }
                        break;
                    case 15:
                        activity.hidePreloadItems();
                        break;
                    case 16:
                        // Payloads that are not a BoostScanResult are ignored here and in the
                        // following result cases.
                        if (msg.obj != null && (msg.obj instanceof BoostScanResult)) {
                            activity.updateLaggingResult((BoostScanResult) msg.obj);
                        }
                        break;
                    case 17:
                        // arg1 1 comes from an initial scan result and arg1 2 from an update (see
                        // BoostScanListenerImpl), passed to updateMemoryResult as false and true;
                        // other arg1 values do nothing.
                        if (msg.obj != null && (msg.obj instanceof BoostScanResult)) {
                            BoostScanResult res = (BoostScanResult) msg.obj;
                            if (msg.arg1 == 1) {
                                activity.updateMemoryResult(false, res);
                            } else if (msg.arg1 == 2) {
                                activity.updateMemoryResult(true, res);
                            }
                        }
                        break;
                    case 18:
                        if (msg.obj != null && (msg.obj instanceof BoostScanResult)) {
                            activity.updateCpuResult((BoostScanResult) msg.obj);
                        }
                        break;
                    case 19:
                        // The autostart row's level is set before arg1 is checked, so it changes
                        // even for an unknown arg1; arg1 1 (initial result) maps to true and 2
                        // (update) to false, the reverse of the memory case.
                        if (msg.obj != null && (msg.obj instanceof BoostScanResult)) {
                            BoostScanResult res = (BoostScanResult) msg.obj;
                            if (activity.autostartItem != null) {
                                activity.autostartItem.setLevel(res.state);
                            }
                            if (msg.arg1 == 1) {
                                activity.updateAutostartResult(true, res);
                            } else if (msg.arg1 == 2) {
                                activity.updateAutostartResult(false, res);
                            }
                        }
                        break;
                    case 20:
                        // arg1 1 (scan started) calls the update with no result; arg1 2 carries
                        // the game result, whose state sets the game row's level.
                        if (msg.arg1 == 1) {
                            activity.updateGameResult(true, null);
                        } else if (msg.arg1 == 2 && msg.obj != null && (msg.obj instanceof BoostScanResult)) {
                            BoostScanResult res = (BoostScanResult) msg.obj;
                            activity.mGameItem.setLevel(res.state);
                            activity.updateGameResult(false, res);
                        }
                        break;
                    case 21:
                        // Second step after a memory boost: restores cleanability from the reset
                        // flag, clears busy, and re-posts as message 10 with arg1 2 so the row
                        // shows the freed percentage from arg2.
                        activity.setMemoryCleanable(activity.mHasMemoryToClean);
                        activity.setBusy(false);
                        Message redraw = obtainMessage();
                        redraw.arg1 = 2;
                        redraw.arg2 = msg.arg2;
                        redraw.what = 10;
                        sendMessage(redraw);
                        break;
                    case 22:
                        // Second step after a CPU boost: returns the row to state 0 and lets
                        // cooling follow the last check-out flag.
                        if (activity.mCpuItem != null) {
                            activity.mCpuItem.setState(0);
                        }
                        activity.setCpuCoolable(activity.mHasCpuCheckOut);
                        activity.setBusy(false);
                        break;
                    case 24:
                        // Marks the memory row as working (state 2, the same state message 4 sets)
                        // and starts the boost; its callback sends message 4 when done.
                        if (activity.mMemoryItem != null) {
                            activity.mMemoryItem.setState(2);
                        }
                        activity.startMemoryBoost(new MemoryBoostCallback(this, activity));
                        break;
                    case 25:
                        // CPU counterpart: its callback sends message 5 when done and pushes
                        // progress text to the CPU row.
                        if (activity.mCpuItem != null) {
                            activity.mCpuItem.setState(2);
                        }
                        activity.startCpuBoost(new CpuBoostCallback(this, activity));
                        break;
                    case 28:
                        // Item n is preloaded after 60 * n ms and the preload rows are hidden
                        // after 100 * count + 500 ms; e.g. three items load at 60, 120 and 180 ms
                        // and message 15 fires at 800 ms, while an empty list still hides them at
                        // 500 ms.
                        int i = 0;
                        // stagger the preload of each item
                        for (BoostItem item : (List<BoostItem>) activity.mPreloadItems) {
                            i++;
                            Message preloadMessage = Message.obtain();
                            preloadMessage.what = 29;
                            preloadMessage.obj = item;
                            sendMessageDelayed(preloadMessage, 60 * i);
                        }
                        sendEmptyMessageDelayed(15, (i * 100) + 500);
                        break;
                    case 29:
                        // Each delayed message from the loop above preloads one row; payloads that
                        // are not a BoostItem are ignored.
                        if (msg.obj != null && (msg.obj instanceof BoostItem)) {
                            activity.preloadItem((BoostItem) msg.obj);
                        }
                        break;
                    case 30:
                        GameLauncher.updateRunningGame(activity.context);
                        break;
                    case 31:
                        // Sent 500 ms after the engine reports the whole scan finished.
                        activity.onAllScansFinished();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
