/*
 * Builds a screen-sized overlay bitmap from the activity's collage and sticker views and hands it
 * to the video manager's export. The export also gets an ExportTaskRunnable, which reads this
 * object's path, name, type and title when the export finishes.
 */
package com.cydelor.storyart.activity;

import android.graphics.Bitmap;

import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.image.BitmapUtil;

class BitmapSaveRunnable implements Runnable {
    final StoryEditActivity activity;
    final String dirPath;
    final String fileName;
    final int type;
    final String title;

    BitmapSaveRunnable(StoryEditActivity activity, String dirPath, String fileName, int type, String title) {
        this.activity = activity;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.type = type;
        this.title = title;
    }



    @Override
    public void run() {
        Bitmap bitmap = null;
        if (this.activity.stickerView != null && this.activity.collageView != null) {
            Bitmap collageBitmap = this.activity.collageView.captureBitmap(true);
            Bitmap stickerBitmap = BitmapUtil.captureView(this.activity.stickerView);
            Bitmap collageBitmap1 = BitmapUtil.compositeOnBackground(collageBitmap, stickerBitmap);
            int width = ScreenSizeUtil.getScreenWidth();
            int height = ScreenSizeUtil.getScreenHeight();
            // Screens narrower than 720 px use a fixed 720x1280 output.
            if (ScreenSizeUtil.getScreenWidth() < 720) {
                width = 720;
                height = 1280;
            } else {
                // The height-to-width ratio decides which side is cut to the 1.7786666 ratio. For
                // example, 1080x2400 gives about 2.22, so height becomes 1920; 1080x1800 gives
                // about 1.67, so width becomes 1011.
                float padding = (1.0f * height) / width;
                if (padding > 1.7786666f) {
                    height = (int) (width * 1.7786666f);
                } else {
                    width = (int) (height * 0.5622189f);
                }
            }
            bitmap = BitmapUtil.scaleBitmap(collageBitmap1, width, height);
        }
        // If either view is missing, bitmap stays null and is still passed on as the overlay.
        this.activity.videoManager.exportVideo(bitmap, this.dirPath, this.fileName, new ExportTaskRunnable(this));
    }
}
