/* Stand-in for the native bzmedia SDK's bitmap helper (not served): hands on to BitmapFactory and Bitmap. */
package com.cydelor.bzmedia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BZBitmapUtil {

    /** Decodes a file path, or an asset path when it is not absolute; null when unreadable. */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path);
        }
        String asset = path.startsWith("file:///android_asset/") ? path.substring(22) : path;
        try (InputStream in = context.getAssets().open(asset)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            BZLogUtil.e("BZBitmapUtil", "cannot read " + path + ": " + e);
            return null;
        }
    }

    /** Decodes an image file as mutable ARGB_8888 (falls back to loadBitmap for asset paths). */
    public static Bitmap readBitmap(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return loadBitmap(context, path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales the bitmap to cover width x height and cuts out the centre, as a new bitmap. */
    public static Bitmap centerCutBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return src;
        }
        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        return save(bitmap, path);
    }

    public static boolean saveBitmapToSDcard(Bitmap bitmap, String path) {
        return save(bitmap, path);
    }

    /** Writes PNG for a .png path, else JPEG at quality 95; creates the folder. */
    private static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        boolean png = path.toLowerCase().endsWith(".png");
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            BZLogUtil.e("BZBitmapUtil", e);
            return false;
        }
    }
}
