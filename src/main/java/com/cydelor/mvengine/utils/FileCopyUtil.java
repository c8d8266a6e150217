/*
 * Guards a file copy before delegating it. A null argument or a source that is not a regular file
 * returns false. A copy onto the same absolute path counts as done. Any other case goes to
 * FileUtils.copyFile.
 */
package com.cydelor.mvengine.utils;

import com.cydelor.common.utils.FileUtils;

import java.io.File;

public class FileCopyUtil {

    /**
     * Copies src over dst, creating dst's folder. A file copied onto itself is left alone (opening
     * the output would empty it first). Failures are printed and return false.
     */
    public static boolean copy(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return true;
        }
        return FileUtils.copyFile(src.getPath(), dst.getPath());
    }
}
