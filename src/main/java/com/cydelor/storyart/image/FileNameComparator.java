/*
 * Orders files so that directories come before regular files, and entries of the same kind sort by
 * case-sensitive name.
 */
package com.cydelor.storyart.image;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<File> {
  public int compare(File o1, File o2) {
    if (o1.isDirectory() && o2.isFile())
      return -1;
    if (o1.isFile() && o2.isDirectory())
      return 1;
    return o1.getName().compareTo(o2.getName());
  }
}
