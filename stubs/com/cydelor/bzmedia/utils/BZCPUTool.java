/* Stand-in for the native bzmedia SDK's CPU helper (not served): reads the kernel's cpufreq files. */
package com.cydelor.bzmedia.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class BZCPUTool {

    /** Highest maximum frequency over all cores, in kHz; 0 when the files cannot be read. */
    public static int getMaxCpuFreq() {
        int max = 0;
        File[] cpus = new File("/sys/devices/system/cpu").listFiles();
        if (cpus == null) {
            return 0;
        }
        for (File cpu : cpus) {
            File freq = new File(cpu, "cpufreq/cpuinfo_max_freq");
            if (!cpu.getName().matches("cpu\\d+") || !freq.isFile()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(freq))) {
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (IOException | RuntimeException e) {
                BZLogUtil.w("BZCPUTool", "cannot read " + freq + ": " + e);
            }
        }
        return max;
    }
}
