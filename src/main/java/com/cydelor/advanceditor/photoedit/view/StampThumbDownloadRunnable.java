/*
 * Asks the shared ThumbCache to download the thumbnails of one stamp pack in the stamp panel's
 * context, passing null as the third argument.
 */
package com.cydelor.advanceditor.photoedit.view;

import app.stamp.cache.StampPack;
import shop.thumb.ThumbCache;

class StampThumbDownloadRunnable implements Runnable {

    final EditorViewStamp stamp;

    final StampPack mapInfo;
    StampThumbDownloadRunnable(EditorViewStamp stamp, StampPack mapInfo) {
        this.stamp = stamp;
        this.mapInfo = mapInfo;
    }
    @Override
    public void run() {
        ThumbCache.getInstance().downloadThumbs(stamp.context, mapInfo, null);
    }
}
