/*
 * Serves image assets to a Lottie drawable while a dynamic story is exported. Each asset id is
 * looked up first among the still bitmaps of the DynamicConfigInfo, then among its video layers.
 * For a video layer, the frame at the drawable's current progress is fetched and cropped when a
 * crop is set. SaveVideoTask advances the drawables frame by frame, so each draw pulls the
 * matching video frame.
 */
package com.cydelor.storyart.activity;

import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.VideoEntry;

import java.util.HashMap;

class SaveVideoImageDelegate implements ImageAssetDelegate {
    final StoryEditSaver.DynamicSaver manager;
    final DynamicConfigInfo info;
    final LottieDrawable drawable;
    final long duration;


    SaveVideoImageDelegate(StoryEditSaver.DynamicSaver manager, DynamicConfigInfo info, LottieDrawable drawable, long duration) {
        this.manager = manager;
        this.info = info;
        this.drawable = drawable;
        this.duration = duration;
    }


    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        // Without an id there is no map key to look up, so the call is logged and returns null.
        if (null == asset || null == asset.getId()) {
            BZLogUtil.e("StoryEditSaverManager", "null==asset||null==asset.getId()");
            return null;
        }
        HashMap<String, Bitmap> bitmaps = info.getBitmaps();
        // Still bitmaps win over video layers when an id exists in both maps.
        if (null != bitmaps && bitmaps.containsKey(asset.getId())) {
            return bitmaps.get(asset.getId());
        }
        HashMap<String, VideoEntry> layers = info.getLayers();
        if (null != layers && layers.containsKey(asset.getId())) {
            VideoEntry videoEntry = layers.get(asset.getId());
            if (videoEntry != null) {
                long videoHandle = videoEntry.frameGetterHandle;
                // A handle of 0 marks a video whose frame getter is not open, including those that
                // SaveVideoTask has already released.
                if (0 == videoHandle) return null;
                //拿到当前的Progress的值
                long time = (long) (drawable.getProgress() * duration);
                Bitmap bitmap = VideoFrameGetterUtil.getVideoFrame4Bitmap(videoHandle, time);
                //bitmap 需要剪切一下
                if (null != bitmap) {
                    bitmap = Bitmap.createBitmap(bitmap);
                    //如果视频设置过了裁剪
                    int cropWidth = videoEntry.cropWidth;
                    int cropHeight = videoEntry.cropHeight;
                    // The crop applies only when both sizes are positive, and its rectangle must
                    // lie inside the frame or Bitmap.createBitmap throws.
                    if (cropWidth > 0 && cropHeight > 0) {
                        if (bitmap != null) {
                            bitmap = Bitmap.createBitmap(bitmap, videoEntry.cropLeft, videoEntry.cropTop, cropWidth, cropHeight);
                        }
                    }
                }
                return bitmap;
            }
        }
        // Ids found in neither map, or mapped to a null entry, fall through to null.
        return null;
    }


}
