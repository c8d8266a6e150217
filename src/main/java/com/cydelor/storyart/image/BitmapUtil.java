/*
 * Static helpers that save bitmaps as JPEG or PNG files, scale, letterbox, crop-resize and
 * composite bitmaps, capture views, and decode bitmaps from assets, resources or files. Ownership
 * differs by method. saveJpeg, savePng, saveJpegToFile, scaleBitmap and compositeOnBackground
 * recycle a bitmap they were given, so callers must not use it afterwards. saveJpegConcat,
 * letterboxBitmap and resizeBitmap leave their input intact. letterboxBitmap relies on scaleToFit
 * for its aspect-preserving scale. Several methods return null instead of throwing when their
 * input is null or unusable.
 */
package com.cydelor.storyart.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.editor.util.AudioPathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    public static String saveJpeg(Bitmap bitmap, String outputDir, String outputName) throws IOException {
        if (bitmap == null) {
            return null;
        }
        File filedir = new File(outputDir);
        if (!filedir.exists()) {
            // mkdir creates only the last path level, so if a parent of outputDir is missing the
            // directory is not created and the FileOutputStream below throws.
            filedir.mkdir();
        }
        File file = new File(filedir, outputName);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        Boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
        // The bitmap is recycled right after compressing and before the stream is closed, so the
        // caller cannot use it whether or not compression succeeded.
        recycleBitmaps(bitmap);

        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        if (compress) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * 使用白色背景填充bitmap并启用过滤
     */
    public static Bitmap letterboxBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // scaleToFit scales by the smaller of the two ratios. A 400x200 bitmap letterboxed into
        // 300x300 becomes 300x150 and is drawn at y=75, leaving white bars above and below it.
        Bitmap scaledBitmap = scaleToFit(bitmap, (float) width, (float) height);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(scaledBitmap,
                (float) (width - scaledBitmap.getWidth()) / 2,
                (float) (height - scaledBitmap.getHeight()) / 2,
                new Paint());
        // scaleToFit can return the input itself when no scaling is needed, so only a distinct
        // intermediate is recycled.
        if (scaledBitmap != bitmap && scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }

        return newBitmap;
    }

    public static String savePng(Bitmap bitmap, String outputDir, String outputName) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File filedir = new File(outputDir);
        if (!filedir.exists()) {
            filedir.mkdir();
        }
        File file = new File(filedir, outputName);

        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        // PNG is lossless, so the quality argument of 80 has no effect here.
        Boolean compress = bitmap.compress(Bitmap.CompressFormat.PNG, 80, bufferedOutputStream);

        // The entry guard already ensured the bitmap is non-null and not recycled; as in saveJpeg,
        // it is recycled before the stream is flushed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        if (compress) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }


    /**
     * Unlike saveJpeg, this method does not recycle the bitmap, so the caller keeps ownership of
     * it.
     */
    public static String saveJpegConcat(Bitmap bitmap, String outputDir, String outputName) throws IOException {
        if (bitmap == null) {
            return null;
        }
        File filedir = new File(outputDir);
        if (!filedir.exists()) {
            filedir.mkdir();
        }
        // The path is built by plain string concatenation, so outputDir must end with a separator:
        // "/a/b/" + "c.jpg" gives /a/b/c.jpg, while "/a/b" gives /a/bc.jpg.
        File file = new File(outputDir + outputName);

        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        Boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);

        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        if (compress) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }


    public static String saveJpegToFile(Bitmap bitmap, String outPath) throws IOException {


        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(outPath);

        // The parent directory is handed to AudioPathUtils.ensureDir before the stream is opened;
        // getParent() returns null for a bare file name.
        AudioPathUtils.ensureDir(file.getParent());
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        Boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
        recycleBitmaps(bitmap);

        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        if (compress) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Each axis is scaled independently, so the aspect ratio is not kept: resizing 100x50 to
     * 200x200 uses factors 2 and 4.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // The origin is recycled unless createBitmap returned the same object, which can happen
        // when both factors are 1. Either way, the caller must use only the returned bitmap.
        if (newBM != origin && !origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * @param view
     * @return view的位图
     */
    public static Bitmap captureView(View view) {
        // The measured size is used, so the view must already have been measured; an unmeasured or
        // empty view has zero size and yields null.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        if (width > 0 && height > 0) {
        } else {
            return null;
        }
        Bitmap newBM = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (newBM == null) {
            return null;
        }

        Canvas canvas = new Canvas(newBM);
        // Clearing to transparent leaves any area the view does not paint see-through in the
        // result.
        canvas.drawColor(Color.TRANSPARENT);

        view.draw(canvas);

        return newBM;
    }

    /**
     * Draws frontBitmap into backBitmap in place and returns backBitmap itself, so the background
     * must be mutable or the Canvas constructor throws. frontBitmap is recycled afterwards.
     */
    public static Bitmap compositeOnBackground(Bitmap backBitmap, Bitmap frontBitmap) {
        if (backBitmap == null || backBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled()) {
            Log.e("BitmapUtil", "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        Canvas canvas = new Canvas(backBitmap);
        //设置过滤器抗锯齿ANTI_ALIAS_FLAG，位图缩放抗锯齿FILTER_BITMAP_FLAG
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        float scStoryRatio = 9f / 16f;

        Rect rect;

        // The target rectangle follows the screen's aspect ratio, not the bitmaps'. On a screen
        // wider than 9:16, the front image spans the full back height and 9/16 of it in width: a
        // 1080x1920 back gives 0,0,1080,1920. Otherwise it spans the full width and width*16/9 in
        // height, anchored at the top-left.
        float screenRatio = (float) ScreenSizeUtil.getScreenWidth() / ScreenSizeUtil.getScreenHeight();
        if (screenRatio > scStoryRatio) {
            //屏幕较宽
            rect = new Rect(0, 0, (int) (backBitmap.getHeight() * scStoryRatio), backBitmap.getHeight());
        } else {
            rect = new Rect(0, 0, backBitmap.getWidth(), (int) (backBitmap.getWidth() / scStoryRatio));
        }
        // The whole front bitmap is stretched into rect, so its own aspect ratio is not preserved.
        canvas.drawBitmap(frontBitmap, new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight()), rect, null);
        if (frontBitmap != null && !frontBitmap.isRecycled()) {
            frontBitmap.recycle();
        }
        return backBitmap;
    }

    /**
     * Applies a uniform scale by the smaller ratio so the result fits inside dstWidth x dstHeight,
     * with filtering on. The input is neither null-checked nor recycled.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, float dstWidth, float dstHeight) {
        float widthScale = dstWidth / bitmap.getWidth();
        float heightScale = dstHeight / bitmap.getHeight();
        float scale = Math.min(widthScale, heightScale);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the stream is closed only after a
     * successful open and decode call.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        Resources resources = context.getResources();
        Bitmap bitmap = null;
        AssetManager assetManager = resources.getAssets();
        try {
            InputStream is = assetManager.open(assetPath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap createTransparentBitmap(Context context, int width, int height) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The fill color has zero alpha, so the new bitmap starts fully transparent.
        bitmap.eraseColor(Color.parseColor("#00FFFFFF"));
        return bitmap;
    }

    /**
     * @param src    源位图
     * @param width  目标宽度
     * @param height 目标高度
     * @return 转换为新位图
     * @description 将位图画布从 原始宽高转为新宽高
     */
    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        int sW = src.getWidth();
        int sH = src.getHeight();
        RectF src_dst = new RectF(0, 0, width, height);

        RectF dst_src;
        if (sW == width && sH == height) {
            dst_src = new RectF(0, 0, width, height);
        } else {
            Matrix m = new Matrix();
            RectF dst = new RectF(0, 0, width, height);
            RectF src_ = new RectF(0, 0, sW, sH);
            // Mapping the target rectangle into the source with CENTER yields the largest centered
            // source region that has the target's aspect ratio, so the result is a center crop.
            // For a 1000x500 source and a 100x100 target, the scale is 5 and the region is
            // 250,0,750,500.
            m.setRectToRect(dst, src_, Matrix.ScaleToFit.CENTER);    //调整对象比例

            RectF dst_dst = new RectF();
            m.mapRect(dst_dst, dst);
            dst_src = dst_dst;
        }

        // sW and sH are reused here as the left and top of the source region; they no longer hold
        // the source size.
        sW = (int) dst_src.left;
        sH = (int) dst_src.top;
        int srcRight = (int) dst_src.right;
        int srcBottom = (int) dst_src.bottom;

        Bitmap dstTarget = null;

        try {
            // An OutOfMemoryError while allocating the target is swallowed and reported as a null
            // return.
            dstTarget = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
        }
        if (dstTarget == null)
            return null;

        Canvas canvas = new Canvas(dstTarget);

        canvas.drawBitmap(src, new Rect(sW, sH, srcRight, srcBottom), new Rect(0, 0, width, height), null);

        return dstTarget;
    }

    /**
     * 通过主动调用recycle方法来释放bitmap占用内存
     *
     * @param bitmaps 待释放的多个位图
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        // A null array, null entries and already recycled bitmaps are all skipped, so passing the
        // same bitmap twice does no harm.
        if (bitmaps == null) {
            return;
        }

        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static Bitmap decodeFile(String path) {
        // try-with-resources closes the stream on every path. A missing file returns null through
        // the caught exception, and undecodable data returns null from decodeStream.
        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return (bitmap != null && !bitmap.isRecycled());
    }
}
