/*
 * Reads an encrypted text asset, copies asset trees to the file system, closes streams without
 * throwing, and lists files under a directory filtered by a name keyword. readAssetText gets its
 * stream from openDecryptedAsset, which decrypts the whole asset into memory with DesCipher and
 * KEY before any text is read. listFilesFiltered walks directories with NameFilter and
 * FileNameComparator. NameFilter increments the shared fileCount and dirCount counters for each
 * entry it tests.
 */
package com.cydelor.storyart.image;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtil {

  private static final String KEY = "YOUR_ASSET_KEY";
  /**
   * Incremented by NameFilter.accept for each entry it tests; nothing shown resets them, so they
   * accumulate across listings.
   */
  static int fileCount, dirCount;

  /**
   * 读取assets
   */
  public static String readAssetText(Context context) {
    InputStream in = null;
    Reader reader = null;
    try {
      String path = "a";
      in = openDecryptedAsset(context, path);
      reader = new InputStreamReader(in);
      StringBuilder builder = new StringBuilder();
      char[] buffer = new char[512];
      int read = -1;
      // Reader.read returns -1 at end of stream, which ends the loop after the last chunk has been
      // appended.
      while ((read = reader.read(buffer)) > 0) {
        builder.append(buffer, 0, read);
      }
      return builder.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      closeQuietly(reader);
      closeQuietly(in);
    }
  }

  public static void copyAssetsRecursively(Context context, String assetPath, String targetPath) {
    try {
      String[] files = context.getAssets().list(assetPath);
      // AssetManager.list returns no children for a plain file, so an empty listing is treated as
      // a file and streamed to targetPath in 1 KB chunks.
      if (files.length <= 0) { //如果是文件直接copy
        InputStream in = context.getAssets().open(assetPath);
        File file = new File(targetPath);
        FileOutputStream os = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
          os.write(buffer, 0, len);
        }
        os.flush();
        in.close();
        os.close();
      } else { //如果是文件夹需要递归copy
        File file = new File(targetPath);
        if (!file.exists()) {
          file.mkdirs();
        }
        for (String fileName : files) {
          // The child name is appended for the recursive call and cut off again after it, so each
          // iteration starts from the same parent paths: "fonts" becomes "fonts/Arial", then
          // "fonts" again.
          assetPath = assetPath + File.separator + fileName;
          targetPath = targetPath + File.separator + fileName;
          copyAssetsRecursively(context, assetPath, targetPath);
          assetPath = assetPath.substring(0, assetPath.lastIndexOf(File.separator));
          targetPath = targetPath.substring(0, targetPath.lastIndexOf(File.separator));
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  private static InputStream openDecryptedAsset(Context context, String path) {
    DesCipher cipher = new DesCipher();
    InputStream in = null;
    // Absolute paths are read straight from the file system and returned without decryption; only
    // asset paths go through the cipher.
    if (path.startsWith("/")) {
      try {
        in = new FileInputStream(path);
        return in;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    try {
      in = context.getAssets().open(path);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The decrypted bytes are buffered in memory, so the source stream can be closed before the
    // caller reads anything.
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

    try {
      cipher.decrypt(in, byteOut, KEY);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    closeQuietly(byteOut);
    closeQuietly(in);
    // The decrypted bytes stay readable after close(), because closing a ByteArrayOutputStream has
    // no effect.
    ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
    return byteIn;
  }

  /**
   * Null is ignored and any Throwable from close() is swallowed, so cleanup in a finally block
   * cannot replace the method's own result or exception.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null)
      return;
    try {
      closeable.close();
    } catch (Throwable e) {
    }
  }


  /**
   * Returns matching regular files depth-first. Because directories sort first, a folder's
   * subfolders are expanded before its own files. Returns an empty array when listFiles gives
   * null, for example when file is not a directory.
   */
  public static File[] listFilesFiltered(File file, String impotedFormat) {
    File[] files = file.listFiles(new NameFilter(impotedFormat));
    List<File> fileList = new ArrayList<>();
    if (files != null) {
      // Arrays.asList is backed by the array, so sorting the list reorders files in place.
      Collections.sort(Arrays.asList(files), new FileNameComparator());
      for (int i = 0; i < files.length; i++) {
        if (files[i].isFile()) {
          fileList.add(files[i]);
        } else {
          File[] files1 = listFilesFiltered(files[i], impotedFormat);
          for (int j = 0; j < files1.length; j++) {
            fileList.add(files1[j]);
          }
        }
      }

    }
    File[] files2 = new File[fileList.size()];
    fileList.toArray(files2);
    return files2;
  }

  /**
   * Does the same as copyAssetsRecursively: a file with no listed children is copied directly, and
   * a folder is created and each child copied by recursion.
   */
  public static void copyAssets(Context context, String assetPath, String targetPath) {
    try {
      String[] files = context.getAssets().list(assetPath);
      if (files.length <= 0) { //如果是文件直接copy
        InputStream in = context.getAssets().open(assetPath);
        File file = new File(targetPath);
        FileOutputStream os = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
          os.write(buffer, 0, len);
        }
        os.flush();
        in.close();
        os.close();
      } else { //如果是文件夹需要递归copy
        File file = new File(targetPath);
        if (!file.exists()) {
          file.mkdirs();
        }
        for (String fileName : files) {
          assetPath = assetPath + File.separator + fileName;
          targetPath = targetPath + File.separator + fileName;
          copyAssets(context, assetPath, targetPath);
          assetPath = assetPath.substring(0, assetPath.lastIndexOf(File.separator));
          targetPath = targetPath.substring(0, targetPath.lastIndexOf(File.separator));
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

}
