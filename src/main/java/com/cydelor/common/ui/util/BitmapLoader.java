/*
 * Decodes images by path into ARGB_8888 bitmaps and keeps them in a static map, so later calls
 * with the same path reuse the decoded bitmap.
 */
package com.cydelor.common.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoader {
    private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public static Bitmap loadBitmap(Context context, String imgPath) {
        Bitmap bm = bitmapCache.get(imgPath);

        // A recycled bitmap can no longer be drawn, so its entry is dropped and the image is
        // decoded again.
        if (bm == null || bm.isRecycled()) {
            bitmapCache.remove(imgPath);

            bm = null;
            InputStream stream = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try {
                stream = StreamUtils.openStream(context, imgPath);
                if (stream != null) {
                    bm = BitmapFactory.decodeStream(stream, null, options);
                    // Only successful decodes are cached. A missing stream or a failed decode
                    // returns null, and the next call tries again.
                    if (bm != null) {
                        bitmapCache.put(imgPath, bm);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream on every path, including after a decode exception.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace(); 
                    }
                }
            }
        }

        return bm;
    }
}
