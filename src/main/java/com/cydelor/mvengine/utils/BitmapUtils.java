/*
 * Bitmap helpers: a scale-then-crop resize, decoding a file with its orientation applied, writing
 * a bitmap as JPEG after creating its folder, and recycling groups of bitmaps. Caught failures are
 * logged or printed and become a null return or a skipped step.
 */
package com.cydelor.mvengine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.OrientationUtils;
import com.cydelor.common.utils.bitmap.BitmapHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

public class BitmapUtils {

    /**
     * 剪切图片
     *
     * @param bitmap 原始图片
     * @param w      缩放后的宽度
     * @param h      缩放后的高度
     * @return 剪切后的图片
     */
    public static Bitmap centerCrop(Bitmap bitmap, int w, int h) {
        // Scales the source until it covers w by h, then cuts out the centred w by h window; the
        // height drives the scale when the source is wider in aspect than the target.
        Bitmap result = null;
        try {
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) w / bitmap.getWidth());
            float scaleHeight = ((float) h / bitmap.getHeight());
            if ((float) bitmap.getWidth() / (float) bitmap.getHeight() > (float) w / (float) h) {
                matrix.setScale(scaleHeight, scaleHeight);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Example: 400x200 to 100x100 gives scale 0.5, scaled 200x100, crop x offset
                // (200-100)/2=50.
                result = Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, 0, w, h);
            } else {
                // Here the source is as tall or taller in aspect, so the width drives the scale:
                // 200x400 to 100x100 gives scale 0.5, a scaled size of 100x200, and a crop y
                // offset of (200-100)/2=50.
                matrix.setScale(scaleWidth, scaleWidth);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                result = Bitmap.createBitmap(scaled, 0, (scaled.getHeight() - h) / 2, w, h);
            }
        } catch (Exception e) {
            BZLogUtil.e("Blur", e);
        }

        return result;
    }


    /**
     * 解码图片
     *
     * @param path    原始图片
     * @param options 属性
     * @return bitmap
     */
    public static Bitmap decodeFile(Context context, String path, BitmapFactory.Options options) {
        try {
            FileInputStream inputStream = new FileInputStream(new File(path));
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                inputStream.close();
            }
            // The orientation looked up for the same path goes with the decoded bitmap to
            // BitmapHelper.rotateBitmap, and its result is returned.
            int orientation = OrientationUtils.getOrientation(path);
            return BitmapHelper.rotateBitmap(bitmap, orientation);
        } catch (Exception e) {
            BZLogUtil.e("Blur", e);
        }

        return null;
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


    public static void saveBitmap(Bitmap bitmap, String path) {
        // Nothing is written for a null or recycled bitmap. The parent folder is created first so
        // that the output stream does not fail on a missing directory.
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        File fileImage = new File(path);
        ensureDir(fileImage.getParent());
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(fileImage));
            // Writes JPEG at quality 80; the bitmap stays usable (AnimationView still draws it).
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (IOException e) {
            // Write errors are only printed, so the caller gets no sign that the file is missing
            // or incomplete.
            e.printStackTrace();
        }
    }

    /**
     * 批量回收bitmap资源
     */
    public static void recycleArray(Bitmap... bitmaps) {
        // A null array and null entries are skipped, and bitmaps that are already recycled are
        // left alone, so repeating the call has no further effect.
        if (null == bitmaps) {
            return;
        }

        for (Bitmap item : bitmaps) {
            if (null == item) {
                continue;
            }
            if (!item.isRecycled()) {
                item.recycle();
            }
        }
    }

    /**
     * 批量回收bitmap资源
     */
    public static void recycleCollection(Collection<Bitmap> bitmapList) {
        if (null == bitmapList) {
            return;
        }

        // Recycles in place without removing entries, so the collection still holds the unusable
        // bitmaps afterwards.
        for (Bitmap item : bitmapList) {
            if (null != item && !item.isRecycled()) {
                item.recycle();
            }
        }
    }
}
