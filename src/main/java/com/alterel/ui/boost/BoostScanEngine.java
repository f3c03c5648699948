package com.alterel.ui.boost;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.alterel.autostarts.core.AutostartScanner;
import com.alterel.autostarts.core.AutostartUtils;
import com.alterel.func.cache.GameDataCache;
import com.alterel.func.process.ProcessManager;
import com.alterel.func.process.ProcessModel;
import com.alterel.func.process.ProcessScanner;
import com.alterel.model.GameItem;
import com.alterel.process.abnormaldetection.AbnormalProcessManager;
import com.alterel.process.abnormaldetection.FreqStartManager;
import com.alterel.scan.process.ProcessCache;
import com.alterel.ui.process.CpuCheckHelper;
import com.ixvatra.security.root.RootHelper;
import com.ixvatra.security.util.BoostLevels;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans memory, CPU, lagging and games on the worker thread, then autostart on the scanner's own
 * thread, reporting each through its callback to the listener. Memory, CPU, autostart and game
 * count toward the finish.
 */
public class BoostScanEngine {
    public enum SCAN_TYPE {
        MEMORY, CPU, AUTOSTART, LAGGING, GAME
    }

    /** Frequently started apps can be stopped: needs root. */
    static boolean boostAllowed;
    /** Auto-starting apps count as a risk: the autostart feature is available. */
    static boolean sAutostartCheckEnabled;

    final Context mContext;
    final BoostScanListener mListener;
    final BoostPointChecker mPointChecker = new BoostPointChecker();
    private final Handler worker;
    boolean mDebug;
    boolean mWaitAll = true;
    volatile boolean mStopped;
    volatile boolean mCpuScanning;
    boolean mProcessCacheReady;
    boolean mHasMemoryToClean;
    boolean mHasRunningCheckOut;
    int mFinishedCount;
    int mCpuTemp;
    int mCpuResultType;
    long mMemorySize;
    MemoryBoostItem mMemoryResult;
    CpuResult mCpuResult;
    AutostartResult mAutostartResult;
    GameResult mGameResult;

    BoostScanEngine(Context context, BoostScanListener listener, Handler worker) {
        mContext = context;
        mListener = listener;
        this.worker = worker;
    }

    void start() {
        boostAllowed = RootHelper.getInstance().hasRoot();
        sAutostartCheckEnabled = AutostartUtils.isFeatureAvailable();
        mFinishedCount = 0;
        mStopped = false;
        mCpuScanning = true;
        for (SCAN_TYPE type : SCAN_TYPE.values()) {
            mListener.onTypeStarted(type);
        }
        worker.post(this::scan);
    }

    private void scan() {
        mProcessCacheReady = ProcessCache.getInstance().getProcesses() != null;
        ProcessScanner.scan(new MemoryScanCallback(this, false));

        float[] temps = CpuCheckHelper.getCpuTemperatures(true);
        mCpuTemp = temps == null ? 0 : (int) (temps[1] + 0.5f);
        // 3: the final result
        new CpuScanCallback(this, false, true).onResult(3, ProcessManager.getInstance().getBusyPackages());

        // lagging: abnormal processes are the pending items, frequently started apps the items
        AutostartBoostItem lagging = new AutostartBoostItem();
        lagging.pendingItems = AbnormalProcessManager.detect();
        lagging.pendingCount = lagging.pendingItems.size();
        lagging.items = FreqStartManager.getInstance().getFreqStartApps(false);
        lagging.count = lagging.items == null ? 0 : lagging.items.size();
        lagging.done = true;
        lagging.state = lagging.needsAttention() ? BoostLevels.LEVEL_WARNING : BoostLevels.LEVEL_NORMAL;
        mListener.onTypeUpdated(SCAN_TYPE.LAGGING, lagging);

        scanGames();
        // started last, so its finish count never races the ones above
        new AutostartScanner(mContext).scanUserApps(new AutostartScanCallback(this));
    }

    private void scanGames() {
        GameScanListener listener = new GameScanListenerImpl(this);
        listener.onGameScanStarted();
        GameScanInfo info = new GameScanInfo();
        List<GameItem> games = GameDataCache.getInstance().getAllGames();
        PackageManager pm = mContext.getPackageManager();
        if (games != null) {
            for (GameItem game : games) {
                try {
                    CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(game.getPackageName(), 0));
                    info.add(label.toString(), game.getPackageName(), game.getSize());
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
        }
        if (info.count > 0) {
            listener.onGameFound(info);
        }
        listener.onGameChecked(info);
    }

    /**
     * The installed games: their labels as title, packages as subtitle. Having any is the warning.
     */
    static class GameScanInfo implements GameInfo {
        final StringBuilder title = new StringBuilder();
        final StringBuilder subtitle = new StringBuilder();
        int count;
        int size;

        void add(String label, String packageName, int gameSize) {
            String separator = count++ > 0 ? ", " : "";
            title.append(separator).append(label);
            subtitle.append(separator).append(packageName);
            size += gameSize;
        }

        @Override
        public String getTitle() {
            return title.toString();
        }

        @Override
        public String getSubtitle() {
            return subtitle.toString();
        }

        @Override
        public boolean isTrusted() {
            return count > 0;
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public int getCount() {
            return count;
        }
    }

    /**
     * Tells the listener once all four counted scans are in.
     */
    synchronized void checkFinished() {
        if (mFinishedCount == 4 && mListener != null) {
            mListener.onScanFinished();
        }
    }

    /**
     * The processes a boost may kill; their memory becomes mMemorySize.
     */
    List filterProcesses(List processes) {
        List<ProcessModel> boostable = new ArrayList<>();
        long size = 0;
        for (ProcessModel process : (List<ProcessModel>) processes) {
            if (process.isBoostable()) {
                boostable.add(process);
                size += process.getMemory();
            }
        }
        mMemorySize = size;
        mHasMemoryToClean = !boostable.isEmpty();
        return boostable;
    }

    /**
     * A temperature reading may be taken: the CPU scan is not running.
     */
    boolean isReady() {
        return !mCpuScanning;
    }
}
