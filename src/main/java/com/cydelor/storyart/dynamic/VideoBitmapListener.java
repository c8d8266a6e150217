package com.cydelor.storyart.dynamic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.airbnb.lottie.LottieImageAsset;
import com.cydelor.bzmedia.widget.BZSimpleVideoView;
import com.cydelor.storyart.video.VideoInfo;

/**
 * Redraws each decoded preview frame into the Lottie image slot named by keyPath.
 */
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
      if (frameBitmap != null && frameBitmap.getWidth() > 0 && frameBitmap.getHeight() > 0) {
         // Frames that arrive before the composition is loaded are dropped.
         if (this.modelView.lottieView.getComposition() == null) {
            return;
         }

         LottieImageAsset asset = (LottieImageAsset)this.modelView.lottieView.getComposition().getImages().get(this.keyPath);
         if (asset != null && asset.getWidth() > 0 && asset.getHeight() > 0) {
            if (this.videoInfo.getVideoMatrix() != null) {
               // Buffers are created lazily on the first frame and reused; the first matches the
               // dynamic view size, the mask matches the image asset size.
               if (this.videoEntry.getBitmap() == null) {
                  Bitmap dest = Bitmap.createBitmap(this.videoInfo.getDynamicViewWidth(), this.videoInfo.getDynamicViewHeight(), Bitmap.Config.ARGB_8888);
                  this.videoEntry.setBitmap(dest);
               }

               if (this.videoEntry.getMaskBitmap() == null) {
                  Bitmap maskBitmap = Bitmap.createBitmap(asset.getWidth(), asset.getHeight(), Bitmap.Config.ARGB_8888);
                  this.videoEntry.setMaskBitmap(maskBitmap);
               }

               if (this.videoEntry.getPaint() == null) {
                  Paint paint = new Paint(1);
                  paint.setAntiAlias(true);
                  this.videoEntry.setPaint(paint);
               }

               if (this.videoEntry.getCanvas() == null) {
                  Canvas bc = new Canvas(this.videoEntry.getBitmap());
                  this.videoEntry.setCanvas(bc);
               }

               if (this.videoEntry.getMaskCanvas() == null) {
                  Canvas bc = new Canvas(this.videoEntry.getMaskBitmap());
                  this.videoEntry.setMaskCanvas(bc);
               }

               Canvas canvas = this.videoEntry.getCanvas();
               PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, 3);
               canvas.setDrawFilter(pfd);
               // Filling white before each draw clears the previous frame from the reused buffers.
               canvas.drawColor(-1);
               Paint paint = this.videoEntry.getPaint();
               paint.setAntiAlias(true);
               canvas.drawBitmap(frameBitmap, this.videoInfo.getVideoMatrix(), paint);
               this.videoEntry.getMaskCanvas().setDrawFilter(pfd);
               this.videoEntry.getMaskCanvas().drawColor(-1);
               // The matrix-placed frame is scaled into the asset-sized mask so the size Lottie
               // receives always matches the asset.
               this.videoEntry.getMaskCanvas().drawBitmap(this.videoEntry.getBitmap(), new Rect(0, 0, this.videoEntry.getBitmap().getWidth(), this.videoEntry.getBitmap().getHeight()), new Rect(0, 0, this.videoEntry.getMaskBitmap().getWidth(), this.videoEntry.getMaskBitmap().getHeight()), paint);
               this.modelView.updateVideoBitmap(this.keyPath, this.videoEntry.getMaskBitmap());
            } else {
               this.modelView.updateVideoBitmap(this.keyPath, frameBitmap);
            }
         }
      }

   }
}
