/*
 * Base for loaders that resolve names against a root and decode them. Subclasses supply
 * createBitmapByPath, and createBitmap only builds the full path for it.
 */
package common.graphics.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads images that live under a root folder, given as an absolute file path or an assets path.
 */
public abstract class ImageLoader2 {
    protected Context mContext;
    public String mRoot;

    public ImageLoader2(Context context, String root) {
        mContext = context;
        mRoot = root;
    }

    /**
     * Decodes the image at a full path; null when it cannot be read.
     */
    public abstract Bitmap createBitmapByPath(String path);

    /**
     * Decodes the image at a path relative to the root.
     */
    public Bitmap createBitmap(String name) {
        // A null or empty root leaves name unchanged. Root "filters/lomo" with "a.png" gives
        // "filters/lomo/a.png"; slashes are not normalised, so a root ending in "/" yields a
        // double slash.
        return createBitmapByPath(mRoot == null || mRoot.isEmpty() ? name : mRoot + "/" + name);
    }
}
