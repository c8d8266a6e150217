/*
 * Reads total RAM from /proc/meminfo once per process and compares it with fixed thresholds, 512
 * MiB and 1 GiB expressed in kB.
 */
package com.cydelor.mediabridgelib.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device capability checks, from the total memory in /proc/meminfo.
 */
public class CompatibilityUtil {
    /**
     * -1 means not read yet; 0 means the read failed.
     */
    private static long totalMemoryKb = -1;

    public static boolean above512MMemory() {
        return getTotalMemoryKb() > 512L * 1024;
    }

    public static boolean above1024MMemory() {
        return getTotalMemoryKb() > 1024L * 1024;
    }

    /**
     * MemTotal in kB, read once; 0 when it cannot be read.
     */
    private static synchronized long getTotalMemoryKb() {
        if (totalMemoryKb < 0) {
            // Set before reading so a failure is cached and the file is not read again.
            totalMemoryKb = 0;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/meminfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // Keeps only the digits, e.g. "MemTotal:  3809920 kB" gives 3809920.
                        totalMemoryKb = Long.parseLong(line.replaceAll("[^0-9]", ""));
                        break;
                    }
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            } finally {
                CommonUtil.closeSilently(reader);
            }
        }
        return totalMemoryKb;
    }
}
