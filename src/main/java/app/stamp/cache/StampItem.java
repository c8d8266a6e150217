/*
 * Loads the images of one stamp whose folder is mRoot, which is either an absolute file path or a
 * relative path handed to the inherited loaders. For a relative root, thumbnails come from a
 * weakly held cached bitmap that prefers thumb.png over stamp.png. For an absolute root, the
 * inherited thumbnail is used when thumb.png exists, and otherwise stamp.png is decoded with
 * density scaling. Equality and toString both depend only on the root, which lets packs look items
 * up in their lists.
 */
package app.stamp.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

import app.stamp.loader.ImageLoader2;

public class StampItem extends ImageLoader2
{
    public StampItem(Context ctx, String root)
    {
        super(ctx, root);
    }

    /**
     * Decodes stamp.png with the inherited sample size. Any Exception yields null, but
     * OutOfMemoryError is not caught here, unlike in loadStampScaled. The stream is closed in
     * every case.
     */
    private Bitmap loadStampSampled() {
        String sfile = mRoot + "/stamp.png";
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(sfile);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = getSampleSize();
            Bitmap bm = BitmapFactory.decodeStream(instream, null,
                    option);
            return bm;
        } catch (Exception e) {
        } finally {
            CommonUtil.closeSilently(instream);
        }

        return null;
    }

    public Bitmap getStampImage()
    {
        // A relative root goes straight to the inherited loader and never touches the file system
        // directly.
        if(!mRoot.startsWith("/"))
        {
            return createBitmap("stamp.png");
        }

        File f = new File(mRoot + "/thumb.png");

        // With no thumb.png next to it, the stamp is decoded sampled from its own file rather than
        // through createBitmap.
        if(!f.exists())
        {
            return loadStampSampled();
        }
        else
        {
            return createBitmap("stamp.png");
        }
    }

    protected Bitmap loadStampScaled() {
        String sfile = mRoot + "/stamp.png";
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(sfile);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Treating the source as 320 dpi makes the decoder scale by deviceDpi/320. For
            // example, a 100 px image becomes 150 px on a 480 dpi screen and 75 px on a 240 dpi
            // screen.
            opts.inScaled = true;
            opts.inDensity = 320;
            opts.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
            Bitmap bm = BitmapFactory.decodeStream(instream, null,
                    opts);
            return bm;
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        } finally {
            CommonUtil.closeSilently(instream);
        }

        return null;
    }

    /**
     * Rebuilds the thumbnail only when none is held or the garbage collector has cleared the weak
     * reference. It falls back from thumb.png to stamp.png. The bitmap is read from the reference
     * again at the end, so null is possible when both files fail to load.
     */
    public Bitmap getCachedThumbnail() {
        DebugLog.startTimer("getThumbnail");
        if (mRefThumb == null || mRefThumb.get() == null) {
            Bitmap t = createBitmapScaledByDPI("thumb.png");
            if(t == null)
            {
                t = createBitmapScaledByDPI("stamp.png");
            }
            if (t != null) {
                // A WeakReference lets the bitmap be reclaimed under memory pressure, and the next
                // call then simply decodes it again.
                mRefThumb = new WeakReference<Bitmap>(t);
            }
        }
        DebugLog.stopTimer("getThumbnail");
        if (mRefThumb != null && mRefThumb.get() != null) {
            return mRefThumb.get();
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
        {
            return true;
        }

        if(o == null)
        {
            return false;
        }

        if(!(o instanceof StampItem))
        {
            return false;
        }

        StampItem item = (StampItem) o;
        // Items are equal when their root strings match exactly, which StampPack.getUrlOf relies
        // on when it looks up an index.
        return this.mRoot.equals(item.mRoot);
    }

    @Override
    public Bitmap getThumbnail() {

        // Same decision as in IndexedStampItem: relative roots use the weak cache, and absolute
        // roots check for thumb.png on disk.
        if(!mRoot.startsWith("/"))
        {
            return getCachedThumbnail();
        }

        File f = new File(mRoot + "/thumb.png");
        if(!f.exists())
        {
            return loadStampScaled();
        }
        else
        {
            return super.getThumbnail();
        }
    }

    @Override
    public String toString() {
        return mRoot;
    }
}
