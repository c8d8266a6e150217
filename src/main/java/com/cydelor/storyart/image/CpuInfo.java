/*
 * Reads the first CPU core's maximum clock frequency from the sysfs cpufreq file and keeps it in a
 * static field, so the file is parsed again only while no positive value has been cached.
 */
package com.cydelor.storyart.image;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfo {
  /**
   * Cached frequency; zero means it has not been read yet or the last read hit an IOException, so
   * the next call tries the file again.
   */
  public static int maxCpuFreq;

  // reads cpu0's maximum frequency once and caches it
  public static int getMaxCpuFreq() {
    if(maxCpuFreq > 0) return maxCpuFreq;
    int result = 0;
    FileReader fileReader = null;
    BufferedReader bufferedReader = null;
    try {
      fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
      bufferedReader = new BufferedReader(fileReader);
      String text = bufferedReader.readLine();
      result = Integer.parseInt(text.trim());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fileReader != null) {
          fileReader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        if (bufferedReader != null) {
          bufferedReader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // An IOException leaves result at 0, and storing 0 keeps the cache empty.
    maxCpuFreq = result;
    return result;
  }
}
