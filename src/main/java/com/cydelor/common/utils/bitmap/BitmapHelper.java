/*
 * Decodes images into bitmaps sized for display. Path-based methods wrap the editor's BitmapUtils,
 * and several methods are plain aliases of another. Uri-based decoding takes three passes: first
 * the header for the size, then the pixels with a sample size, then the EXIF rotation, which is
 * applied last. Each pass opens its own stream, because a ContentResolver stream is read once and
 * then closed.
 */
package com.cydelor.common.utils.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.cydelor.advanceditor.editbase.network.BitmapUtils;
import com.cydelor.advanceditor.editbase.network.ImageExif;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding helpers. File decodes go through the editor's BitmapUtils; Uri decodes read
 * through the ContentResolver, so file and content Uris both work.
 */
public class BitmapHelper {

    /**
     * Width and height of the image file, read from its header only.
     */
    public static Rect getImageBounds(String path) {
        return BitmapUtils.getImageBounds(path);
    }

    /**
     * Decodes with a sample size that brings the pixel count near maxWidth * maxHeight; the result
     * may still be somewhat larger. Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        return BitmapUtils.decodeSampledBitmap(path, maxWidth, maxHeight);
    }

    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        return decodeSampledBitmap(path, maxWidth, maxHeight);
    }

    /**
     * Decodes upright (EXIF rotation applied) and scaled to fit inside maxWidth x maxHeight with
     * the aspect kept. Null when the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = BitmapUtils.loadOrientedBitmap(path, maxWidth, maxHeight);
        // Only bitmaps larger than the bound are rescaled; smaller ones are returned as decoded
        // and never enlarged.
        if (bitmap != null && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, maxWidth, maxHeight);
            // Recycling the oriented bitmap once its scaled copy exists leaves only one full
            // bitmap in memory.
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    public static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
        return decodeScaledBitmap(path, maxWidth, maxHeight);
    }

    /**
     * Rotates clockwise by degrees; the source is recycled when a new bitmap is made.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        return BitmapUtils.rotateBitmap(source, degrees);
    }

    /**
     * Decodes the image behind the Uri upright, with a power-of-two sample size so that neither
     * side is more than twice the bound. Null when it cannot be read.
     */
    public static Bitmap loadBitmap(Uri uri, Context context, int maxWidth, int maxHeight) {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; both stay
        // zero or negative when the stream is missing or cannot be decoded.
        options.inJustDecodeBounds = true;
        decodeStream(resolver, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // For 4000x3000 into 1000x1000, sample sizes 1 and 2 give next-step sizes of 2000 and 1000
        // wide, which still reach the bound, while 4 gives 500x375. The sample size therefore
        // stays at 4 and the decode is about 1000x750. Both bounds must be positive for the loop
        // to end.
        while (options.outWidth / (sampleSize * 2) >= maxWidth
                || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decodeStream(resolver, uri, options);
        return rotateBitmap(bitmap, readRotation(resolver, uri));
    }

    public static Bitmap decodeBitmap(Uri uri, Context context, int maxWidth, int maxHeight) {
        return loadBitmap(uri, context, maxWidth, maxHeight);
    }

    private static Bitmap decodeStream(ContentResolver resolver, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            // A provider can return null instead of throwing, and this is treated like a failed
            // decode.
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static int readRotation(ContentResolver resolver, Uri uri) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            // Without a readable stream, or on a read error, the rotation is 0 and the bitmap is
            // left as decoded.
            return in == null ? 0 : ImageExif.getExifRotation(in);
        } catch (IOException e) {
            return 0;
        } finally {
            close(in);
        }
    }

    /**
     * Close failures are ignored because the data has already been read by then.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
