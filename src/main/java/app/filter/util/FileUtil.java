/*
 * Opens a path as an input stream, and deletes files by path. Paths starting with "/" are read
 * from the file system and all others from the app's assets; the caller owns the returned stream
 * and must close it.
 */
package app.filter.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.common.utils.FileUtils;
import com.cydelor.common.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static InputStream openStream(Context appCtx, String path, boolean loadIntoMemory) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream inputStream = null;
        try {
            if (path.startsWith("/")) {
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                inputStream = new FileInputStream(path);
            } else {
                inputStream = appCtx.getAssets().open(path);
            }

            // read the whole stream into memory
            if (loadIntoMemory) {
                // Copies the whole source into a byte array and closes the source, so the stream
                // handed back holds no file or asset handle open.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                FileUtils.copyStream(inputStream, output);
                InputStream source = inputStream;
                inputStream = new ByteArrayInputStream(output.toByteArray());
                output.close();
                source.close();
            }
        } catch (IOException e) {
            // When opening or copying fails, the error is logged and inputStream is returned as it
            // stands, which is null if opening failed.
            e.printStackTrace();
            LogUtils.error("FileUtil", e);
        }

        return inputStream;
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // A missing file is a no-op, and the result of delete is ignored.
            file.delete();
        }
    }
}
