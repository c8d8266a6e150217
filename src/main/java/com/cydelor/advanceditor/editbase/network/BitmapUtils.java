/*
 * Loads image files and resources into bitmaps and reshapes them. decodeSampledBitmap first reads
 * only the file header, chooses a subsampling factor from pixel counts, then decodes and forces
 * ARGB_8888, and loadOrientedBitmap builds on it by rotating to the EXIF orientation.
 * cropToEvenSize, scaleBitmap and rotateBitmap work on bitmaps already in memory. The cropping and
 * rotating helpers recycle the bitmap they were given whenever they return a new one, so callers
 * must use only the returned reference afterwards.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

public class BitmapUtils {

    /**
     * Decodes only the header, so no pixel memory is allocated; the returned Rect sits at the
     * origin and holds the file's width and height.
     */
    public static Rect getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Rect bounds = new Rect();
        bounds.right = options.outWidth;
        bounds.bottom = options.outHeight;
        return bounds;
    }

    /**
     * Order matters: the image is subsampled first, then rotated, then converted, so the rotation
     * works on the smaller bitmap. A null decode skips both later steps and null is returned.
     */
    public static Bitmap loadOrientedBitmap(String path, int targetWidth, int targetHeight) {
        Bitmap bitmap = decodeSampledBitmap(path, targetWidth, targetHeight);
        if (bitmap != null) {
            int rotation = ImageExif.getExifRotation(path);
            bitmap = rotateBitmap(bitmap, rotation);
        }

        if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap temp = bitmap;
            // The copy is a mutable ARGB_8888 bitmap and the old one is recycled, so the earlier
            // reference must not be used after this.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            temp.recycle();
        }

        return bitmap;
    }

    /**
     * Compares pixel areas, not sides, so dividing by sampleSize twice estimates the area left
     * after subsampling. Example: a 4000x3000 image (12,000,000 px) against a 1000x1000 target
     * gives 3,000,000 at 2, 1,333,333 at 3 and 750,000 at 4, so 4 is returned. A source area at or
     * below the target returns 1.
     */
    private static int computeSampleSize(int sampleBase, int targetBase) {
        int sampleSize = 1;
        int rt = sampleBase;
        while (rt > targetBase) {
            sampleSize += 1;
            rt = sampleBase / sampleSize / sampleSize;
        }
        return sampleSize;
    }

    public static Bitmap decodeSampledBitmap(String path, int targetWidth, int targetHeight) {
        Rect bounds = getImageBounds(path);
        int sampleSize = computeSampleSize(bounds.width() * bounds.height(),
                targetWidth * targetHeight);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

        if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap temp = bitmap;
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            temp.recycle();
        }

        return bitmap;
    }

    public static Bitmap cropToEvenSize(Bitmap bitmap) {
        // Clearing the lowest bit rounds a size down to even, e.g. 101 becomes 100 while 80 stays
        // 80.
        final int DOWN_TO_EVEN = ~1;
        final int BASE = 2;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Bitmaps narrower or shorter than two pixels are returned unchanged.
        if (w < BASE || h < BASE) {
            return bitmap;
        }

        if (w % BASE == 1 || h % BASE == 1) {
            w &= DOWN_TO_EVEN;
            h &= DOWN_TO_EVEN;
            Rect rect = new Rect(0, 0, w, h);
            Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBmp);

            // Using the same rect for source and destination copies the top-left w by h pixels one
            // to one, dropping the last odd column or row.
            canvas.drawBitmap(bitmap, rect, rect, null);

            bitmap.recycle();
            bitmap = newBmp;
        }

        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // When the bitmap already fits, a copy at the same size is requested instead of a scaled
        // one.
        if (maxWidth >= w && maxHeight >= h) {
            return Bitmap.createScaledBitmap(bitmap, w, h, false);
        }

        RectF origin = new RectF(0, 0, w, h);
        RectF max = new RectF(0, 0, maxWidth, maxHeight);
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio, so mapping the origin rect gives the largest size that
        // fits; e.g. 2000x1000 into 500x500 scales by 0.25 to 500x250. The float sizes are
        // truncated by the int casts.
        matrix.setRectToRect(origin, max, Matrix.ScaleToFit.CENTER);

        RectF dest = new RectF();
        matrix.mapRect(dest, origin);

        return Bitmap.createScaledBitmap(bitmap, (int) dest.width(), (int) dest.height(), false);
    }

    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        if (rotation == 0 || source == null) {
            return source;
        }

        Matrix matrix = new Matrix();
        // Rotates about the centre; createBitmap sizes the result to the rotated bounds, so 90 or
        // 270 degrees swaps width and height, and the true flag enables filtering.
        matrix.setRotate(rotation, source.getWidth() / (float) 2, source.getHeight() / (float) 2);
        try {

            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
            // The source is recycled only when a different bitmap came back.
            if (source != bitmap) {
                source.recycle();
                source = bitmap;
            }

        } catch (OutOfMemoryError ex) {
        }

        // If allocating the rotated bitmap runs out of memory, the unrotated source is returned
        // still intact.
        return source;
    }

    public static Bitmap loadRgb565Resource(Resources res, int resid) {
        TypedValue value = new TypedValue();
        // Opening the raw resource fills value with the resource's density, which then becomes the
        // decode target density so the image is not rescaled to the screen density.
        res.openRawResource(resid, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeResource(res, resid, opts);
    }
}
