/*
 * Unpacks a 7z archive into a folder with commons-compress, reading entries in order and streaming
 * each one's bytes to its own file. Each target path is checked against the canonical output
 * folder before anything is written. Any IOException stops the extraction and yields false, and
 * the archive handle is always closed in the finally block.
 */
package com.cydelor.common.utils;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks .7z archives (commons-compress; LZMA/LZMA2 entries need org.tukaani:xz).
 */
public class SevenZUtils {

    /**
     * Extracts every entry of archivePath under outDir, keeping the archive's folders. An entry
     * whose path would leave outDir is refused. Returns false on any failure; with deleteSource
     * the archive is deleted after a successful extraction.
     */
    public static boolean extract7z(String archivePath, String outDir, boolean deleteSource) {
        File root = new File(outDir);
        SevenZFile sevenZFile = null;
        try {
            // The trailing separator makes the prefix check exact: a sibling folder such as "out2"
            // does not start with "out/".
            String rootPath = root.getCanonicalPath() + File.separator;
            sevenZFile = new SevenZFile(new File(archivePath));
            SevenZArchiveEntry entry;
            byte[] buffer = new byte[8192];
            // getNextEntry also positions the archive so that the following read calls return this
            // entry's contents.
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    // Throwing here lands in the catch below, so the whole extraction returns
                    // false; files written before this point stay on disk.
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // read returns -1 at the end of the entry, which ends the loop; the same
                    // buffer is reused for every entry.
                    while ((len = sevenZFile.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (sevenZFile != null) {
                try {
                    sevenZFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Deletion happens only after a full extraction, and true is returned whether or not the
        // delete succeeds.
        if (deleteSource) {
            new File(archivePath).delete();
        }
        return true;
    }
}
