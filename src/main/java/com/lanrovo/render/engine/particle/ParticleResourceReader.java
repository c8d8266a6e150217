/*
 * Reads particle config text either from an absolute filesystem path or from the app's assets.
 * When the decrypt flag is set, the bytes first pass through FileUtils.decrypt. loadStringFromFile
 * opens the stream through openInputStream and joins every line into one string. An empty name, a
 * missing absolute file or an IOException gives null instead of an exception.
 */
package com.lanrovo.render.engine.particle;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.common.utils.FileUtils;
import com.cydelor.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ParticleResourceReader {
    public static final String TAG = "ParticleResourceReader";


    /**
     * This flag is private and nothing in this class sets it to true, so streams are returned
     * without decryption.
     */
    private static boolean needDecrypt = false;
    /**
     * Load a string from the contents of a text file
     *
     * @param context  Interface to global information about an application environment.
     * @param fileName The name of the asset to open.
     * @return String
     */
    public static String loadStringFromFile(Context context, String fileName) {
        InputStream istr = null;
        BufferedReader reader = null;
        try {
            StringBuilder buf = new StringBuilder();
            istr = openInputStream(context, fileName);
            if (istr == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(istr));
            String str;
            // readLine drops the line separators, so a file of "{", "\"a\":1" and "}" on three
            // lines becomes "{\"a\":1}". That still parses as JSON, but any content that depends
            // on line breaks would lose them.
            while ((str = reader.readLine()) != null) {
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an empty name, and for an absolute path that does not exist. A relative
     * name is handed to the asset manager without any existence check. An IOException is logged,
     * and the method returns whatever istr holds at that point, which is null if opening failed.
     */
    private static InputStream openInputStream(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Only absolute files are checked on disk; other names go to the asset manager.
        if (fileName.startsWith("/") && !new File(fileName).exists()) {
            return null;
        }
        InputStream istr = null;
        try {
            istr = fileName.startsWith("/") ? new FileInputStream(fileName) : context.getAssets().open(fileName);
            if (needDecrypt) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                FileUtils.decrypt(istr, os);

                // The whole decrypted content is held in memory and exposed as a new InputStream,
                // so callers read plain bytes the same way as in the undecrypted case.
                InputStream is = new ByteArrayInputStream(os.toByteArray());
                os.close();
                istr = is;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.error(TAG, e);
        }
        return istr;
    }

}
