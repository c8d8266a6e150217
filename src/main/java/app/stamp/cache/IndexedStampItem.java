/*
 * Represents one stamp that also carries its position in a pack's list and a load timestamp, and
 * the two together form its cache key. Thumbnails are found the same way as for StampItem, while
 * getStampImage returns no bitmap for these items.
 */
package app.stamp.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 索引列表中的贴纸
 */
public class IndexedStampItem extends StampItem {
    /**
     * Position of this stamp in its pack's list, as assigned by TimedStampPack when it parses the
     * config.
     */
    private int index;
    /**
     * Load time shared by every item created in the same parse, so a new parse gives new cache
     * keys.
     */
    private long timestamp;

    public IndexedStampItem(Context ctx, String root) {
        super(ctx, root);
    }

    public IndexedStampItem(Context context, String root, int index, long timestamp) {
        this(context, root);
        this.index = index;
        this.timestamp = timestamp;
    }

    @Override
    public Bitmap getStampImage() {
        return null;
    }

    public String getConfigPath() {
        return mRoot + "/config.json";
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof IndexedStampItem)) {
            return false;
        }

        IndexedStampItem item = (IndexedStampItem) o;
        // Only the root is compared, so two items with the same root but different index or
        // timestamp are equal.
        return this.mRoot.equals(item.mRoot);
    }

    @Override
    public Bitmap getThumbnail() {
        // A root without a leading slash is not an absolute file path, so the weakly cached scaled
        // thumbnail is used instead.
        if (!mRoot.startsWith("/")) {
            return getCachedThumbnail();
        }

        File f = new File(mRoot + "/thumb.png");
        if (!f.exists()) {
            return loadStampScaled();
        } else {
            return super.getThumbnail();
        }
    }

    @Override
    public String toString() {
        return mRoot;
    }

    public int getIndex() {
        return index;
    }

    public String getCacheKey() {
        // For example, index 3 and timestamp 1700000000000 give the key "3_1700000000000".
        return index + "_" + timestamp;
    }
}
