package com.alterel.ui.process;

import com.ixvatra.security.util.BoostLevels;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * CPU temperature from the thermal zone files and the CPU result codes. Codes: 14 just cooled;
 * otherwise by temperature 7 or 8 (high), 10 or 12 (rising), 9 or 11 (normal or no reading), the
 * first of each pair when there are busy processes to stop.
 */
public class CpuCheckHelper {
    static final int MIDDLE_TEMP = 45;
    static final int HIGH_TEMP = 55;

    /**
     * Lowest and highest reading in °C of the thermal zones (only those whose type names the CPU
     * when cpuOnly), or null where no zone can be read.
     */
    public static float[] getCpuTemperatures(boolean cpuOnly) {
        File[] zones = new File("/sys/class/thermal").listFiles((dir, name) -> name.startsWith("thermal_zone"));
        float[] temps = null;
        if (zones != null) {
            for (File zone : zones) {
                try {
                    if (cpuOnly && !read(new File(zone, "type")).toLowerCase(Locale.US).contains("cpu")) {
                        continue;
                    }
                    float temp = Float.parseFloat(read(new File(zone, "temp")));
                    // most kernels give millidegrees
                    if (temp > 1000) {
                        temp /= 1000;
                    }
                    if (temp > 0 && temp < 150) {
                        temps = temps == null ? new float[]{temp, temp}
                                : new float[]{Math.min(temps[0], temp), Math.max(temps[1], temp)};
                    }
                } catch (Exception e) {
                    // an unreadable zone is skipped
                }
            }
        }
        return temps;
    }

    private static String read(File file) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine().trim();
        }
    }

    /**
     * The BoostLevels level of the highest reading, 0 without a reading.
     */
    public static int getCpuState(float[] temps) {
        return temps == null ? 0 : getLevel((int) (temps[1] + 0.5f));
    }

    private static int getLevel(int temp) {
        return temp >= HIGH_TEMP ? BoostLevels.HIGH : temp >= MIDDLE_TEMP ? BoostLevels.MIDDLE : BoostLevels.NORMAL;
    }

    /**
     * The result code: busy processes count only when stopping them is allowed. running (a
     * check-out assumed while memory remains) and finalResult do not change the code.
     */
    public static int getResultType(boolean cooled, boolean busy, int temp, boolean allowed,
                                    boolean running, boolean finalResult) {
        if (cooled) {
            return 14;
        }
        boolean checkOut = busy && allowed;
        int level = getLevel(temp);
        if (level == BoostLevels.HIGH) {
            return checkOut ? 7 : 8;
        }
        if (level == BoostLevels.MIDDLE) {
            return checkOut ? 10 : 12;
        }
        return checkOut ? 9 : 11;
    }

    /**
     * Whether the code offers stopping busy processes.
     */
    public static boolean hasCheckOut(int resultType) {
        return resultType == 7 || resultType == 9 || resultType == 10;
    }
}
