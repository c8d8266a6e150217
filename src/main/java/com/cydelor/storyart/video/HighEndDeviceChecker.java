/*
 * Decides whether the device counts as high-end. The lower-cased Build.HARDWARE string picks a
 * chip family, its digits must match that family's list, and the maximum CPU frequency from
 * BZCPUTool must exceed 2100000. The answer is cached in a static tri-state, so later calls skip
 * the work.
 */
package com.cydelor.storyart.video;

import android.os.Build;
import android.text.TextUtils;

import com.cydelor.bzmedia.utils.BZCPUTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighEndDeviceChecker {
    /**
     * 0 means not yet decided, 1 means high-end and -1 means not high-end.
     */
    private static int sHighEndDevice;

    public static boolean isHighEndDevice() {
        if (sHighEndDevice > 0) {
            return true;
        } else if (sHighEndDevice < 0) {
            return false;
        } else {
            String hardware = Build.HARDWARE;
            // An empty hardware string returns false without caching, so the next call checks
            // again.
            if (TextUtils.isEmpty(hardware)) {
                return false;
            } else {
                hardware = hardware.toLowerCase();
                int number = parseDigits(hardware);
                boolean isHighEnd = false;
                // The branches are tried in order, so a string holding both "msm" and "qcom" is
                // judged by the msm list. "apq" and "helio" always leave false, and "mt" matches
                // as a plain substring.
                if (hardware.contains("exynos")) {
                    isHighEnd = number == 7420
                            || number == 8890
                            || number == 8895
                            || number == 9810
                            ;
                } else if (hardware.contains("kirin")) {
                    isHighEnd = number == 960
                            || number == 970
                            || number == 980
                            ;
                } else if (hardware.contains("msm")) {
                    isHighEnd = number == 8994
                            || number == 8996
                            || number == 8998
                            ;
                } else if (hardware.contains("apq")) {

                } else if (hardware.contains("helio")) {

                } else if (hardware.contains("mt")) {
                    isHighEnd = number == 6799
                            ;
                } else if (hardware.contains("qcom")) {
                    isHighEnd = true;
                }

                if (isHighEnd && BZCPUTool.getMaxCpuFreq() > 2100000) {

                } else {
                    isHighEnd = false;
                }

                if (isHighEnd) {
                    sHighEndDevice = 1;
                } else {
                    sHighEndDevice = -1;
                }
                return isHighEnd;
            }
        }
    }

    /**
     * Strips every non-digit and parses what remains, e.g. "kirin970" gives 970. If no digits are
     * left, or the value is too big for an int, valueOf throws and 0 is returned.
     */
    private static int parseDigits(final String region) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(region);
        String digits = m.replaceAll("").trim();
        int n = 0;
        try {
            n = Integer.valueOf(digits);
        } catch (Exception e) {
        }
        return n;
    }
}
