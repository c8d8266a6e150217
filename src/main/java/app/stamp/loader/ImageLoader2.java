/*
 * Decodes stamp-folder images through one helper that opens a stream, decodes it and closes it in
 * a finally block, returning null when the file cannot be opened or memory runs out. The thumbnail
 * and other by-name images are scaled from 320 dpi to the screen density, while getBitmap goes
 * through the inherited createBitmap.
 */
package app.stamp.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelor.common.ui.util.StreamUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Stamp image folder loader (common.graphics.image.ImageLoader2 for stamps): files are read from
 * an absolute path or from assets, the thumbnail is kept weakly.
 */
public class ImageLoader2 extends common.graphics.image.ImageLoader2 {
    /** Images in stamp folders are drawn for this density. */
    private static final int SOURCE_DPI = 320;
    /**
     * The garbage collector clears this once nothing else holds the thumbnail, and getThumbnail
     * then decodes it again.
     */
    protected WeakReference<Bitmap> mRefThumb;

    public ImageLoader2(Context context, String root) {
        super(context, root);
    }

    @Override
    public Bitmap createBitmapByPath(String path) {
        return decode(path, null);
    }

    /** Decodes a folder image scaled from 320 dpi to the screen density. */
    public Bitmap createBitmapScaledByDPI(String name) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = true;
        opts.inDensity = SOURCE_DPI;
        // On a 480 dpi screen a 100 px wide image decodes to 150 px, and on a 240 dpi screen it
        // decodes to 75 px.
        opts.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        return decode(mRoot + "/" + name, opts);
    }

    /** Downsampling for full stamps: 2 on screens below 320 dpi, else 1. */
    public int getSampleSize() {
        // A 240 dpi screen gets 2, which halves each side; screens of 320 dpi and above get 1.
        return mContext.getResources().getDisplayMetrics().densityDpi < SOURCE_DPI ? 2 : 1;
    }

    /** thumb.png of the folder, cached weakly. */
    public Bitmap getThumbnail() {
        Bitmap t = mRefThumb == null ? null : mRefThumb.get();
        if (t == null) {
            t = createBitmapScaledByDPI("thumb.png");
            // A failed decode is not cached, so the next call tries again.
            if (t != null) {
                mRefThumb = new WeakReference<>(t);
            }
        }
        return t;
    }

    /** The full stamp image (stamp.png) of the folder. */
    public Bitmap getBitmap() {
        return createBitmap("stamp.png");
    }

    private Bitmap decode(String path, BitmapFactory.Options opts) {
        InputStream in = StreamUtils.openStream(mContext, path);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }
}
