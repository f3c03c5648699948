package com.alterel.ui.boost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.autostarts.core.AutostartApp;
import com.alterel.config.AppSettings;
import com.alterel.func.process.ProcessManager;
import com.alterel.func.process.ProcessModel;
import com.alterel.lite_cn.R;
import com.alterel.process.abnormaldetection.AbnormalDetectionManager;
import com.alterel.process.abnormaldetection.AbnormalProcessManager;
import com.alterel.process.abnormaldetection.FreqStartManager;
import com.alterel.ui.boost.adapter.BoostItem;
import com.alterel.ui.boost.adapter.BoostListAdapter;
import com.alterel.ui.process.CpuCheckHelper;
import com.ixvatra.security.main.FirstAccessNetDialogActivity;
import com.ixvatra.security.root.RootHelper;
import com.ixvatra.security.util.BoostLevels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The boost screen. Opening it scans memory, CPU, autostart, lagging and games through
 * BoostScanEngine and shows one row per type; a row's action runs its boost. BoostHandler does
 * the work on the main thread, the boosts run on the worker thread.
 */
public class BoostMainActivity extends Activity {
    static final long TEMP_CHECK_INTERVAL = 10000L;

    /**
     * Figures of the last memory boost.
     */
    static class BoostStats {
        /** Freed memory as a percent of total. */
        int memoryPercent;
    }

    Context context;
    BoostHelper boostHelper;
    Handler mHandler;
    HandlerThread mWorkerThread;
    Handler mWorker;
    /** The scan engine; it also tells when a temperature reading may be taken. */
    BoostScanEngine mScanEngine;
    /** Runs game boost and autostart disabling. */
    BoostScanTask boostTask;
    final BoostStats mBoostStats = new BoostStats();
    boolean hasRoot;
    boolean mScanFinished;
    boolean mBusy;
    int mScore;

    TextView mTopLayout;
    View mLoadingView;
    ListView mListView;
    View mBottomLayout;
    BoostListAdapter mListAdapter;
    BoostItem mMemoryItem;
    BoostItem mCpuItem;
    BoostItem autostartItem;
    BoostItem laggingItem;
    BoostItem mGameItem;
    List mPreloadItems;
    Runnable mCpuTempTask;

    int mMemoryPercent;
    int mMemoryLevel;
    long mMemoryToFree;
    boolean mHasMemoryToClean;
    boolean mHadMemoryToClean;
    List mProcessList;

    int mCpuTemp;
    int mCpuLevel;
    int mCpuResultType;
    boolean mHasCpuCheckOut;
    List mCpuProcesses;

    List mAutostartApps;
    int remainingAutostartCount;

    int mLaggingCount;
    int mLaggingPendingCount;
    /** 1 all, 2 restarting apps, 3 CPU: the lagging row's kind. */
    int mLaggingState = 2;
    int abnormalProcessCount;
    int frequentStartCount;
    boolean mLaggingChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_main);
        context = this;
        boostHelper = new BoostHelper();
        mHandler = new BoostHandler(this);
        mWorkerThread = new HandlerThread("boost");
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
        hasRoot = RootHelper.getInstance().hasRoot();

        mTopLayout = findViewById(R.id.boost_top);
        mLoadingView = findViewById(R.id.boost_loading);
        mListView = findViewById(R.id.boost_list);
        mBottomLayout = findViewById(R.id.boost_bottom);
        mBottomLayout.setOnClickListener(v -> finish());
        mListAdapter = new BoostListAdapter(new BoostAdapterListener(this));
        mListView.setAdapter(mListAdapter);
        mMemoryItem = newItem();
        mCpuItem = newItem();
        autostartItem = newItem();
        laggingItem = newItem();
        mGameItem = newItem();
        mPreloadItems = Arrays.asList(mMemoryItem, mCpuItem, autostartItem, laggingItem, mGameItem);

        mCpuTempTask = () -> {
            // no refresh while a boost shows its own text
            if (!mBusy) {
                float[] temps = CpuCheckHelper.getCpuTemperatures(true);
                mCpuTemp = temps == null ? 0 : (int) (temps[1] + 0.5f);
                mHandler.sendEmptyMessage(11);
            }
            mHandler.sendEmptyMessageDelayed(14, TEMP_CHECK_INTERVAL);
        };
        boostTask = new BoostScanTask(this, mWorker);
        mScanEngine = new BoostScanEngine(this, new BoostScanListenerImpl(this), mWorker);
        mHandler.sendEmptyMessage(28);
        mScanEngine.start();
        if (!FirstAccessNetDialogActivity.isNetAccessAllowed(this)) {
            startActivity(new Intent(this, FirstAccessNetDialogActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        stopTempCheck();
        mScanEngine.mStopped = true;
        mWorkerThread.quitSafely();
        super.onDestroy();
    }

    private BoostItem newItem() {
        BoostItem item = new BoostItem();
        item.action = () -> startAction(item);
        return item;
    }

    /**
     * Runs the row's boost unless one is running: memory (message 24), CPU cooling (25), autostart
     * disabling, game boost, or the lagging check (a recheck after the first).
     */
    void startAction(BoostItem item) {
        if (mBusy) {
            return;
        }
        setBusy(true);
        if (item == mMemoryItem) {
            mHandler.sendEmptyMessage(24);
        } else if (item == mCpuItem) {
            mHandler.sendEmptyMessage(25);
        } else if (item == autostartItem) {
            List<String> packages = new ArrayList<>();
            for (Object app : mAutostartApps) {
                packages.add(((AutostartApp) app).packageName);
            }
            boostTask.disableAutostart(packages, new BoostAutostartCallback(this));
        } else if (item == mGameItem) {
            boostTask.boostGame(new GameBoostCallback(this));
        } else {
            boolean recheck = mLaggingChecked;
            mLaggingChecked = true;
            setAbnormalChecking(true);
            mWorker.post(() -> AbnormalDetectionManager.check(!recheck,
                    recheck ? new AbnormalRecheckCallback(this) : new AbnormalCheckCallback(this)));
        }
    }

    void setBusy(boolean busy) {
        mBusy = busy;
        // no row stays working once the boost is over
        if (!busy) {
            for (BoostItem item : (List<BoostItem>) mPreloadItems) {
                if (item.state == 2) {
                    item.setState(0);
                }
            }
        }
    }

    void preloadItem(BoostItem item) {
        mListAdapter.add(item);
    }

    void hidePreloadItems() {
        mLoadingView.setVisibility(View.GONE);
        mHandler.sendEmptyMessage(2);
    }

    LayoutAnimationController getListAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        return new LayoutAnimationController(animation, 0.2f);
    }

    /**
     * All scans are in: the score from BoostPointChecker and the four checkers.
     */
    void onAllScansFinished() {
        BoostPointChecker checker = mScanEngine.mPointChecker;
        mScore = checker.getScore(
                new BoostMemoryChecker(this, checker.isMarked(BoostScanEngine.SCAN_TYPE.MEMORY)),
                new BoostCpuChecker(this, checker.isMarked(BoostScanEngine.SCAN_TYPE.CPU)),
                new BoostAutostartChecker(this, mAutostartApps == null ? 0 : mAutostartApps.size()),
                new BoostGameChecker(this, checker.isMarked(BoostScanEngine.SCAN_TYPE.GAME)));
        mHandler.sendEmptyMessage(1);
    }

    void handleScanFinished() {
        mHandler.sendEmptyMessage(7);
        mHandler.sendEmptyMessageDelayed(14, TEMP_CHECK_INTERVAL);
    }

    /**
     * Shows the score on a background of its level's color (message 9).
     */
    void displayScanResult() {
        mTopLayout.setText(String.valueOf(mScore));
        int level = mScore >= 80 ? BoostLevels.NORMAL : mScore >= 60 ? BoostLevels.MIDDLE : BoostLevels.HIGH;
        mHandler.obtainMessage(9, Color.parseColor(BoostHelper.getColorForLevel(level)), 0).sendToTarget();
    }

    void hideTopLayout() {
        mTopLayout.setVisibility(View.GONE);
    }

    void stopTempCheck() {
        mHandler.removeMessages(14);
        mHandler.removeCallbacks(mCpuTempTask);
    }

    void updateMemoryResult(boolean updated, BoostScanResult res) {
        MemoryBoostItem item = (MemoryBoostItem) res;
        mHasMemoryToClean = item.checked;
        mMemoryPercent = item.count;
        mMemoryLevel = item.state;
        mProcessList = item.items;
        mMemoryToFree = item.totalSize;
        mMemoryItem.setResult(item.count, item.state, true, updated);
        mHandler.obtainMessage(10, 1, 0).sendToTarget();
    }

    void updateCpuResult(BoostScanResult res) {
        mCpuItem.setResult(mCpuLevel, mCpuTemp > 0, true);
        mHandler.sendEmptyMessage(11);
    }

    /**
     * partial: a count while the scan runs; otherwise the final list, whose apps can be disabled.
     */
    void updateAutostartResult(boolean partial, BoostScanResult res) {
        AutostartResult result = (AutostartResult) res;
        if (!partial) {
            mAutostartApps = result.pendingItems;
        }
        autostartItem.enabled = !partial && result.pendingCount > 0;
        updateAutostartItem(result.pendingCount, 0, partial ? 2 : result.pendingCount > 0 ? 1 : 0);
    }

    void updateAutostartItem(int autostartCount, int dealtCount, int progress) {
        runOnUiThread(new AutostartUpdateTask(this, autostartCount, dealtCount, progress));
    }

    /**
     * Keeps the counts of the last autostart disabling in the app's settings.
     */
    void saveAutostartResult(int enabledCount, int disabledCount) {
        AppSettings settings = AppSettings.getInstance(this);
        settings.setLong("autostart_enabled_count", enabledCount);
        settings.setLong("autostart_disabled_count", disabledCount);
        autostartItem.enabled = enabledCount > 0;
    }

    void updateLaggingResult(BoostScanResult res) {
        AutostartBoostItem item = (AutostartBoostItem) res;
        showLagging(item.pendingCount, item.count, 0);
    }

    /**
     * Starting the check marks the lagging row working; at its end the row shows what is left, or
     * the dealt text when nothing is.
     */
    void setAbnormalChecking(boolean checking) {
        if (checking) {
            laggingItem.setState(2);
        } else {
            List apps = FreqStartManager.getInstance().getFreqStartApps(false);
            showLagging(AbnormalProcessManager.getAbnormalProcesses().size(), apps == null ? 0 : apps.size(), 1);
        }
    }

    private void showLagging(int abnormal, int frequent, int dealState) {
        abnormalProcessCount = abnormal;
        frequentStartCount = frequent;
        int total = abnormal + frequent;
        laggingItem.enabled = total > 0;
        runOnUiThread(new LaggingResultUpdateTask(this, total > 0 ? 1 : 0, mLaggingState, total > 0 ? 0 : dealState));
    }

    void updateGameResult(boolean started, BoostScanResult res) {
        if (started) {
            mGameItem.setState(2);
            return;
        }
        GameInfo info = ((GameResult) res).gameInfo;
        mGameItem.setTitle(info.getTitle());
        mGameItem.setContent(info.getSubtitle());
        mGameItem.enabled = info.isTrusted();
        mGameItem.setState(info.isTrusted() ? 1 : 0);
    }

    /**
     * Null title or content keeps the current one.
     */
    void updateGameBoostItem(String title, String content, int level, int state) {
        runOnUiThread(() -> {
            if (title != null) {
                mGameItem.setTitle(title);
            }
            if (content != null) {
                mGameItem.setContent(content);
            }
            mGameItem.setLevel(level);
            mGameItem.setState(state);
        });
    }

    void setMemoryCleanable(boolean cleanable) {
        mMemoryItem.enabled = cleanable;
    }

    void setCpuCoolable(boolean coolable) {
        mCpuItem.enabled = coolable;
    }

    void startMemoryBoost(MemoryBoostCallback callback) {
        mWorker.post(new MemoryBoostAnimTask(this, callback));
    }

    void startCpuBoost(CpuBoostCallback callback) {
        mWorker.post(new CpuCoolingAnimTask(this, callback));
    }

    /**
     * Kills the checked processes, showing each package on the memory row.
     */
    void cleanProcesses(List processes) {
        if (processes == null) {
            return;
        }
        for (ProcessModel process : (List<ProcessModel>) processes) {
            if (process.isChecked()) {
                ProcessManager.getInstance().kill(process.getPackageName());
                runOnUiThread(new ProcessItemUpdateTask(this, process.getPackageName(), 2));
            }
        }
    }

    /**
     * Kills the busy processes; the CPU counts as just cooled (result 14) and the check time is
     * kept, which holds off the next check-out for five minutes.
     */
    void finishCpuBoost() {
        if (mCpuProcesses != null) {
            for (Object pkg : mCpuProcesses) {
                ProcessManager.getInstance().kill((String) pkg);
            }
        }
        mHasCpuCheckOut = false;
        mCpuResultType = 14;
        AppSettings.getInstance(this).setLong("last_cpu_check_time", System.currentTimeMillis());
    }

    /**
     * Usage statistics go to a host service that is not part of this app; they are logged.
     */
    void reportAction(int action, int result, int extra) {
        Log.d("BoostMainActivity", "action:" + action + " result:" + result + " extra:" + extra);
    }
}
