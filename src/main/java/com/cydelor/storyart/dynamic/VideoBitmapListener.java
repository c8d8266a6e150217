/*
 * Receives each decoded frame from a preview video view and writes it into the model view's Lottie
 * image asset for one key path. With a video matrix, the frame is drawn through it onto a white
 * bitmap of the dynamic view's size, which is then scaled onto a white bitmap of the asset's size;
 * without one, the frame is used as is. Work bitmaps, canvases and paint live on the VideoEntry
 * and are created once, so every frame reuses them. DynamicManager.updateVideoFrames repeats these
 * steps when saving.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.airbnb.lottie.LottieImageAsset;
import com.cydelor.bzmedia.widget.BZSimpleVideoView;
import com.cydelor.storyart.video.VideoInfo;

class VideoBitmapListener implements BZSimpleVideoView.OnVideoBitmapListener {
   final DynamicModelView modelView;
   final String keyPath;
   final VideoInfo videoInfo;
   final VideoEntry videoEntry;

   VideoBitmapListener(DynamicModelView dynamicModelView, String keyPath,
                       VideoInfo videoInfo, VideoEntry videoEntry) {
      this.modelView = dynamicModelView;
      this.keyPath = keyPath;
      this.videoInfo = videoInfo;
      this.videoEntry = videoEntry;
   }

   @Override
   public void onVideoBitmap(Bitmap frameBitmap) {
      // Empty or missing frames, a view without a composition, and keys without an asset of
      // non-zero size all end the call without an update.
      if (frameBitmap != null && frameBitmap.getWidth() > 0 && frameBitmap.getHeight() > 0) {
         if (this.modelView.lottieView.getComposition() == null) {
            return;
         }

         // The asset is looked up by the key path this listener was created for.
         LottieImageAsset asset = (LottieImageAsset)this.modelView.lottieView.getComposition().getImages().get(this.keyPath);
         if (asset != null && asset.getWidth() > 0 && asset.getHeight() > 0) {
            if (this.videoInfo.getVideoMatrix() != null) {
               // Allocated lazily, so after the first frame no further bitmaps are created.
               if (this.videoEntry.getFrameBitmap() == null) {
                  Bitmap dest = Bitmap.createBitmap(this.videoInfo.getDynamicViewWidth(), this.videoInfo.getDynamicViewHeight(), Bitmap.Config.ARGB_8888);
                  this.videoEntry.setFrameBitmap(dest);
               }

               if (this.videoEntry.getAssetBitmap() == null) {
                  Bitmap maskBitmap = Bitmap.createBitmap(asset.getWidth(), asset.getHeight(), Bitmap.Config.ARGB_8888);
                  this.videoEntry.setAssetBitmap(maskBitmap);
               }

               if (this.videoEntry.getPaint() == null) {
                  Paint paint = new Paint(1);
                  paint.setAntiAlias(true);
                  this.videoEntry.setPaint(paint);
               }

               if (this.videoEntry.getFrameCanvas() == null) {
                  Canvas bc = new Canvas(this.videoEntry.getFrameBitmap());
                  this.videoEntry.setFrameCanvas(bc);
               }

               if (this.videoEntry.getAssetCanvas() == null) {
                  Canvas bc = new Canvas(this.videoEntry.getAssetBitmap());
                  this.videoEntry.setAssetCanvas(bc);
               }

               Canvas canvas = this.videoEntry.getFrameCanvas();
               // Clears no flags and sets 3, anti-alias plus bitmap filtering, for smoother
               // scaling.
               PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, 3);
               canvas.setDrawFilter(pfd);
               // The white fill (-1) erases the previous frame, so areas the transformed frame
               // misses stay white.
               canvas.drawColor(-1);
               Paint paint = this.videoEntry.getPaint();
               paint.setAntiAlias(true);
               canvas.drawBitmap(frameBitmap, this.videoInfo.getVideoMatrix(), paint);
               this.videoEntry.getAssetCanvas().setDrawFilter(pfd);
               this.videoEntry.getAssetCanvas().drawColor(-1);
               // Scales the full frame bitmap into the asset bitmap; for example, 720x1280 into
               // 360x640.
               this.videoEntry.getAssetCanvas().drawBitmap(this.videoEntry.getFrameBitmap(), new Rect(0, 0, this.videoEntry.getFrameBitmap().getWidth(), this.videoEntry.getFrameBitmap().getHeight()), new Rect(0, 0, this.videoEntry.getAssetBitmap().getWidth(), this.videoEntry.getAssetBitmap().getHeight()), paint);
               // The same asset bitmap object is passed on every frame, with only its pixels
               // redrawn.
               this.modelView.updateVideoBitmap(this.keyPath, this.videoEntry.getAssetBitmap());
            } else {
               // Without a matrix, the raw frame is handed over at its decoded size.
               this.modelView.updateVideoBitmap(this.keyPath, frameBitmap);
            }
         }
      }

   }
}
