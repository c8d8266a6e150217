/*
 * Static bitmap helpers that blur a downscaled copy with RenderScript, grab a video frame at a
 * millisecond time, rewrite alpha inside a fractional rectangle, and center-crop to a 9:16
 * portrait ratio. The methods are independent of each other. Only cropTo916 passes its result
 * through the private copyBitmap, which gives it a fresh ARGB_8888 bitmap. Each public method
 * returns a new bitmap and never recycles its input; blurBitmap recycles only its own scaled
 * intermediate.
 */
package com.cydelor.storyart.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapEffects {

    /**
     * 模糊位图
     *
     * @param bitmap     原始位图，不支持 RGB 16-bit
     * @param blurRadius 0-25
     * @return 模糊位图
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float blurRadius, float scaleRatio) {
        // The blur runs on a copy scaled by scaleRatio, and the result keeps that smaller size: a
        // 1080x1920 source with ratio 0.25 is blurred and returned at 270x480.
        int wScaled = Math.round(bitmap.getWidth() * scaleRatio);
        int hScaled = Math.round(bitmap.getHeight() * scaleRatio);
        Bitmap bitmapScaled = android.graphics.Bitmap.createScaledBitmap(bitmap, wScaled, hScaled, false);
        Bitmap bitmapBlurred = Bitmap.createBitmap(bitmapScaled);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation inputAlloc = Allocation.createFromBitmap(rs, bitmapScaled);
        Allocation outputAlloc = Allocation.createFromBitmap(rs, bitmapBlurred);

        // The valid radius range is (0, 25]; values outside it make setRadius throw.
        blurScript.setRadius(blurRadius);
        blurScript.setInput(inputAlloc);
        blurScript.forEach(outputAlloc);
        outputAlloc.copyTo(bitmapBlurred);

        rs.destroy();
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // identity check keeps the caller's bitmap from being recycled.
        if (bitmapScaled != null && !bitmapScaled.isRecycled() && bitmapScaled != bitmap) {
            bitmapScaled.recycle();
        }
        return bitmapBlurred;
    }

    /**
     * Copies the pixels through an int array into a new ARGB_8888 bitmap, so the result shares no
     * pixel memory with origin, even when origin is a subset from createBitmap.
     */
    private static Bitmap copyBitmap(Bitmap origin) {
        int[] pixels = new int[origin.getWidth() * origin.getHeight()];
        origin.getPixels(pixels, 0, origin.getWidth(), 0, 0, origin.getWidth(), origin.getHeight());
        Bitmap copy = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        copy.setPixels(pixels, 0, copy.getWidth(), 0, 0, copy.getWidth(), copy.getHeight());
        return copy;
    }

    /**
     * 提取视频帧位图
     *
     * @param videoFilePath 视频路径
     * @param frameTimeInMs 取帧的时间
     * @return 视频帧位图
     */
    public static Bitmap getVideoFrame(String videoFilePath, long frameTimeInMs) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFilePath);
            // The retriever takes microseconds, so 1500 ms becomes 1500000. The result stays null
            // when setDataSource throws IllegalArgumentException or when no frame is found.
            bitmap = retriever.getFrameAtTime(frameTimeInMs * 1000L);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 设置位图指定区域的透明度
     *
     * @param bitmap 原始位图
     * @param alpha  透明度[0~100]
     * @param region 区域（按位图宽高的比例）
     * @return 指定区域透明度设置后的新位图
     */
    public static Bitmap setRegionAlpha(Bitmap bitmap, int alpha, RectF region) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Alpha is converted from percent to 0..255 with integer math, so 50 becomes 50*255/100 =
        // 127.
        alpha = alpha * 255 / 100;
        // The region holds fractions of the bitmap's size: for a 200-pixel-wide bitmap, a left of
        // 0.25 gives column 50.
        int Xleft = (int) (bitmap.getWidth() * region.left);
        int Xright = (int) (bitmap.getWidth() * region.right);
        int Ytop = (int) (bitmap.getHeight() * region.top);
        int Ybottom = (int) (bitmap.getHeight() * region.bottom);

        for (int i = 0; i < pixels.length; i++) {
            // Pixel i sits at column i % width and row i / width. All four comparisons are strict,
            // so the boundary columns and rows themselves keep their original alpha.
            if (i % bitmap.getWidth() > Xleft && i % bitmap.getWidth() < Xright && i / bitmap.getWidth() > Ytop && i / bitmap.getWidth() < Ybottom) {
                pixels[i] = (alpha << 24) | (pixels[i] & 0x00ffffff);
            }
        }

        Bitmap newbit = Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        return newbit;
    }

    /**
     * @param bitmap 原始位图
     * @return 正中心裁剪出的比例为9:16的位图, 若原始位图为null返回null
     */
    public static Bitmap cropTo916(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) width / height;
        // A ratio above 9/16 means the image is too wide, so the width is trimmed and the crop is
        // centered horizontally. For example, 1080x1080 keeps 607 columns starting at x=236.
        if (ratio > 9f / 16f) {
            int newWidth = (int) (height * 9f / 16f);
            return copyBitmap(Bitmap.createBitmap(bitmap, (width - newWidth) / 2, 0, newWidth, height));
        } else {
            // Otherwise the height is trimmed: 720x1600 keeps 720/9*16 = 1280 rows starting at
            // y=160.
            int newHeight = (int) (width / 9f * 16f);
            return copyBitmap(Bitmap.createBitmap(bitmap, 0, (height - newHeight) / 2, width, newHeight));
        }
    }

}
