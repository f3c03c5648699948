/*
 * Turns boost scan data into display text and result summaries. Level helpers map a memory
 * percentage or a CPU result code to NORMAL, MIDDLE or HIGH, and getColorForLevel maps a level to
 * a hex color. formatColoredText wraps a value in bold, enlarged HTML of that color and feeds it
 * into a string resource through formatString, which falls back to the raw resource text if
 * formatting throws. getCpuTemperatureText chooses among these by CPU level, temperature and unit
 * flag. createResultInfo gathers CPU temperature and state, game packages, game boost info and
 * lagging packages into a LiteResultInfo.
 */
package com.alterel.ui.boost;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.autostarts.core.FreqStartApp;
import com.alterel.config.AppSettings;
import com.alterel.func.cache.GameDataCache;
import com.alterel.func.process.ProcessItem;
import com.alterel.func.process.ProcessManager;
import com.alterel.func.process.ProcessModel;
import com.alterel.lite_cn.R;
import com.alterel.model.GameItem;
import com.alterel.process.abnormaldetection.AbnormalProcessManager;
import com.alterel.process.abnormaldetection.FreqStartManager;
import com.alterel.scan.process.ProcessCache;
import com.alterel.ui.game.GameBoostUtils;
import com.alterel.ui.process.CpuCheckHelper;
import com.alterel.ui.resultpage.lite.LiteResultInfo;
import com.alterel.util.TemperatureUtils;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.util.BoostLevels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoostHelper {

    /**
     * Any level other than the three named gets the same color as NORMAL.
     */
    public static String getColorForLevel(int level) {
        if (level == BoostLevels.NORMAL) {
            return "#2c64d9";
        } else if (level == BoostLevels.MIDDLE) {
            return "#ed6c1f";
        } else if (level == BoostLevels.HIGH) {
            return "#dc4137";
        } else {
            return "#2c64d9";
        }
    }

    /**
     * Thresholds are inclusive: 95 gives HIGH, 60 gives MIDDLE and 59 gives NORMAL. When not
     * available, the percent is ignored and NORMAL is returned.
     */
    public static int getLevel(int percent, boolean available) {
        if (!available) {
            return BoostLevels.NORMAL;
        }
        int level = BoostLevels.NORMAL;
        if (percent >= 90) {
            level = BoostLevels.HIGH;
        } else if (percent >= 60) {
            level = BoostLevels.MIDDLE;
        }
        return level;
    }

    /**
     * Availability means ProcessManager reports a positive total memory, so a zero total yields
     * NORMAL for any percent.
     */
    public static int getMemoryLevel(int percent) {
        return getLevel(percent, ProcessManager.getInstance().getTotalMemory() > 0L);
    }

    /**
     * Codes 7, 8, 16 and 20 map to HIGH, and 10, 12 and 19 to MIDDLE. The listed codes 9, 11, 13
     * to 15, 17 and 18 keep NORMAL, as does any other value.
     */
    public static int getCpuLevel(int resultType) {
        int result = BoostLevels.NORMAL;
        switch (resultType) {
            case 7:
            case 8:
            case 16:
            case 20:
                result = BoostLevels.HIGH;
                break;
            case 10:
            case 12:
            case 19:
                result = BoostLevels.MIDDLE;
                break;
            case 9:
            case 11:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            default:
                break;
        }
        return result;
    }

    public String getCpuTemperatureText(Context context,
                                        int temp,
                                        int resultType,
                                        boolean showUnit) {
        String text = "";
        // Code 14 skips the level mapping and uses the cooling text with formatTemperature. A
        // non-positive temperature is treated as no reading, so the plain normal text is used.
        if (resultType == 14) {
            if (temp > 0) {
                text = this.formatString(context, R.string.boost_cpu_item_cooling,
                        TemperatureUtils.formatTemperature(temp, false));
            } else {
                text = context.getResources().getString(R.string.boost_cpu_no_temp_normal);
            }
        } else {
            int cpuState = getCpuLevel(resultType);
            if (cpuState == BoostLevels.HIGH) {
                if (temp > 0) {
                    text = this.formatColoredText(context, R.string.boost_cpu_item_content_high,
                            String.valueOf(TemperatureUtils.convertTemperature(temp)), "°", cpuState);
                } else {
                    text = context.getResources().getString(R.string.boost_cpu_no_temp_high);
                }
            } else if (cpuState == BoostLevels.MIDDLE) {
                if (temp > 0) {
                    text = this.formatColoredText(context, R.string.boost_cpu_item_content_middle,
                            String.valueOf(TemperatureUtils.convertTemperature(temp)), "°", cpuState);
                } else {
                    // MIDDLE without a reading uses the same no-temperature text as HIGH.
                    text = context.getResources().getString(R.string.boost_cpu_no_temp_high);
                }
            } else if (temp > 0) {
                // For NORMAL with a reading, showUnit picks either colored HTML built from
                // convertTemperature plus a degree sign or plain text from formatTemperature; both
                // use the same resource.
                if (showUnit) {
                    text = this.formatColoredText(context, R.string.boost_cpu_item_content,
                            String.valueOf(TemperatureUtils.convertTemperature(temp)), "°", cpuState);
                } else {
                    text = this.formatString(context, R.string.boost_cpu_item_content,
                            TemperatureUtils.formatTemperature(temp, false));
                }
            } else {
                text = context.getResources().getString(R.string.boost_cpu_no_temp_normal);
            }
        }
        return text;
    }

    /**
     * If String.format throws, for example on a mismatched specifier, the unformatted resource
     * string is returned instead.
     */
    public String formatString(Context context, int resId, Object... arg) {
        String result;
        try {
            result = String.format(context.getResources().getString(resId), arg);
        } catch (Exception e) {
            result = context.getResources().getString(resId);
        }
        return result;
    }

    /**
     * Builds a fragment such as <b><big><font color='#dc4137'>42</font></big></b>° for HIGH and
     * passes it as the single argument to formatString. The returned string holds raw HTML tags.
     */
    public String formatColoredText(Context context,
                                    int resId,
                                    String text,
                                    String unit,
                                    int level) {
        String coloredText = "";
        try {
            coloredText = String.format(
                    "<b><big><font color='" + this.getColorForLevel(level)
                            + "'>%s</font></big></b>%s",
                    text, unit);
        } catch (Exception e) {
            coloredText = "";
        }
        return formatString(context, resId, coloredText);
    }

    /**
     * Returns true at the first non-null process that reports itself boostable. A missing cache, a
     * null list, or a list with no boostable process gives false.
     */
    public boolean hasBoostableProcess() {
        ProcessCache cache = ProcessCache.getInstance();
        if (cache == null || cache.getProcesses() == null) {
            return false;
        }
        Iterator iterator = cache.getProcesses().iterator();
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            ProcessModel process = (ProcessModel) iterator.next();
            if (process == null || !process.isBoostable()) {
                continue;
            }
            return true;
        } while (true);
    }

    public static LiteResultInfo createResultInfo(Context ctx) {
        LiteResultInfo resultInfo = new LiteResultInfo();

        // The temperature is read only when exactly two values come back. Index 1 is used and
        // rounded half up for positive values, so 41.5 becomes 42. Otherwise cpuTemperature keeps
        // its default, while getCpuState still receives the array, null or not.
        float[] temps = CpuCheckHelper.getCpuTemperatures(true);
        if (temps != null && temps.length == 2) {
            resultInfo.cpuTemperature = (int) (temps[1] + 0.5f);
        }
        resultInfo.cpuState = CpuCheckHelper.getCpuState(temps);

        List<String> gamePkgs = new ArrayList<String>();
        resultInfo.gameBoostEnabled = AppSettings.getInstance(
                MoSecurityApplication.getInstance()).isGameBoostEnabled();
        List<GameItem> games = null;
        // With game boost enabled only boost games are listed; otherwise all known games are. Null
        // items and empty package names are skipped, and duplicates are kept.
        if (resultInfo.gameBoostEnabled) {
            games = GameDataCache.getInstance().getBoostGames();
        } else {
            games = GameDataCache.getInstance().getAllGames();
        }
        if (games != null && games.size() > 0) {
            for (GameItem item : games) {
                if (item != null && !TextUtils.isEmpty(item.getPackageName())) {
                    gamePkgs.add(item.getPackageName());
                }
            }
        }
        resultInfo.gamePackages = gamePkgs;

        resultInfo.gameBoostInfo = GameBoostUtils.getGameBoostInfo();

        // Lagging packages: abnormal processes plus frequently started apps
        List<String> lagPkgs = new ArrayList<String>();
        // Both sources are appended in order and duplicates are not removed, so an app that is
        // both abnormal and frequently started appears twice.
        List<ProcessItem> runningItems = AbnormalProcessManager.getAbnormalProcesses();
        if (runningItems != null && runningItems.size() > 0) {
            for (ProcessItem item : runningItems) {
                if (item != null && item.getProcessInfo() != null
                        && !TextUtils.isEmpty(item.getProcessInfo().packageName)) {
                    lagPkgs.add(item.getProcessInfo().packageName);
                }
            }
        }
        List<FreqStartApp> apps = FreqStartManager.getInstance().getFreqStartApps(false);
        if (apps != null && apps.size() > 0) {
            for (FreqStartApp app : apps) {
                if (app != null && !TextUtils.isEmpty(app.pkgName)) {
                    lagPkgs.add(app.pkgName);
                }
            }
        }
        resultInfo.laggingPackages = lagPkgs;

        return resultInfo;
    }
}
