/*
 * Decodes bitmaps from a path that is either a file on disk or an asset, depending on mInAssets
 * and on whether the file exists. createBitmapByPath opens a stream through openFileInputStream,
 * decodes it with the factor from getSampleSize, and always closes the stream afterwards.
 * Subclasses reuse openFileInputStream and closeSilently for their own reads and can override
 * getSampleSize.
 */
package common.graphics.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads images from the assets or the file system. With inAssets every path is an assets path;
 * otherwise a path is a file when one exists there, else an assets path.
 */
public class FileBitmapLoader extends ImageLoader2 {
    protected boolean mInAssets;

    public FileBitmapLoader(Context context, String root, boolean inAssets) {
        super(context, root);
        mInAssets = inAssets;
    }

    /**
     * Opens the path as described above; null when it is in neither place.
     */
    protected InputStream openFileInputStream(String path) {
        if (path == null) {
            return null;
        }
        try {
            // A regular file wins only when mInAssets is false; a directory or a missing file
            // falls through to the assets.
            if (!mInAssets && new File(path).isFile()) {
                return new FileInputStream(path);
            }
            if (mContext != null) {
                // Asset paths take no leading slash, so "/a/b.png" is opened as "a/b.png". Without
                // a context nothing is opened and null is returned.
                return mContext.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
            }
        } catch (IOException e) {
            // Missing in both places.
        }
        return null;
    }

    /**
     * Downsampling factor for decodes; 1 keeps the full size.
     */
    protected int getSampleSize() {
        return 1;
    }

    protected static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing to do.
            }
        }
    }

    @Override
    public Bitmap createBitmapByPath(String path) {
        InputStream is = openFileInputStream(path);
        if (is == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A factor of 2 would halve both width and height of the decoded bitmap.
            options.inSampleSize = getSampleSize();
            // decodeStream gives null for data it cannot decode, and that null is passed to the
            // caller as is.
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            closeSilently(is);
        }
    }
}
