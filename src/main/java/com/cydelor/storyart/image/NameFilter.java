/*
 * Accepts every directory, plus any regular file whose name contains the keyword ignoring case,
 * and counts each tested entry in FileUtil's static counters.
 */
package com.cydelor.storyart.image;

import java.io.File;
import java.io.FileFilter;

final class NameFilter implements FileFilter{
  NameFilter(String s){
    keyword=s;
  }
  final String keyword;
  public boolean accept(File f) {
    if (f.isFile()) {
      FileUtil.fileCount++;
    } else {
      FileUtil.dirCount++;
    }
    return f.isDirectory() || (f.isFile() && f.getName().toLowerCase().contains(keyword.toLowerCase()));
  }
}
