/*
 * Serves image assets to a Lottie drawable for BZTestActivity. Lookup goes by asset id: first a
 * still bitmap from the DynamicConfigInfo, then a frame pulled from that id's video layer. The
 * frame is taken at the time that matches the drawable's current progress and is cropped when the
 * layer has a crop set. When neither map has the id, the delegate returns null.
 */
package com.cydelor.storyart.activity;

import android.graphics.Bitmap;
import android.util.Log;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.VideoEntry;

import java.util.HashMap;

class BZTestVideoImageDelegate implements ImageAssetDelegate {

    final BZTestActivity activity;
    final DynamicConfigInfo info;
    final LottieDrawable drawable;
    final long duration;


    BZTestVideoImageDelegate(BZTestActivity activity, DynamicConfigInfo info, LottieDrawable drawable, long duration) {
        this.activity = activity;
        this.info = info;
        this.drawable = drawable;
        this.duration = duration;
    }


    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        // Without an id there is no key for either map, so the call is logged and ends with null.
        if (null == asset || null == asset.getId()) {
            BZLogUtil.e("bz_BZTestActivity", "null==asset||null==asset.getId()");
            return null;
        }
        HashMap<String, Bitmap> bitmaps = info.getBitmaps();
        // Still bitmaps take priority, so an id present in both maps is served from the bitmap map
        // and never decodes video.
        if (null != bitmaps && bitmaps.containsKey(asset.getId())) {
            return bitmaps.get(asset.getId());
        }
        HashMap<String, VideoEntry> layers = info.getLayers();
        if (null != layers && layers.containsKey(asset.getId())) {
            //获取到指定Layer的视频流
            VideoEntry videoEntry = layers.get(asset.getId());
            if (videoEntry == null) return null;
            long videoHandle = videoEntry.frameGetterHandle;
            // A handle of 0 marks a video layer with no open frame getter; SaveVideoTask sets
            // released handles to 0, so such layers yield null here.
            if (0 == videoHandle) return null;
            //拿到当前的Progress的值
            long time = (long) (drawable.getProgress() * duration);
            Bitmap bitmap = VideoFrameGetterUtil.getVideoFrame4Bitmap(videoHandle, time);
            //bitmap 需要剪切一下
            if (null != bitmap) {
                Log.e("bz_BZTestActivity", "updateVideoBitmap: " + bitmap.getWidth());
                bitmap = Bitmap.createBitmap(bitmap);
                //如果视频设置过了裁剪
                int cropWidth = videoEntry.cropWidth;
                int cropHeight = videoEntry.cropHeight;
                // Cropping happens only when both crop sizes are positive; otherwise the whole
                // frame is returned. Bitmap.createBitmap throws if cropLeft+cropWidth or
                // cropTop+cropHeight exceeds the frame size.
                if (cropWidth > 0 && cropHeight > 0) {
                    if (bitmap != null) {
                        bitmap = Bitmap.createBitmap(bitmap, videoEntry.cropLeft, videoEntry.cropTop, cropWidth, cropHeight);
                    }
                }
            }
            return bitmap;
        }
        return null;
    }


}
