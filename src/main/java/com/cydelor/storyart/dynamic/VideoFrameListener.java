/*
 * Receives decoded video frames and turns each one into a bitmap for a single image asset of the
 * owner's Lottie composition, identified by key. Frames are ignored until the composition is
 * loaded and the asset exists with a positive size. When the VideoInfo has a matrix, the frame is
 * drawn through it onto a reusable bitmap the size of the dynamic view, then scaled onto a
 * reusable bitmap the size of the asset. Without a matrix, the raw frame goes straight to
 * owner.updateVideoFrame.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.airbnb.lottie.LottieImageAsset;
import com.cydelor.bzmedia.widget.BZSimpleVideoView;
import com.cydelor.storyart.video.VideoInfo;

class VideoFrameListener implements com.cydelor.bzmedia.widget.BZSimpleVideoView.OnVideoBitmapListener {
    final NewDynamicModelView owner;
    final VideoInfo info;
    final String key;
    final VideoEntry target;
    VideoFrameListener(NewDynamicModelView _owner, String key, VideoInfo info, VideoEntry videoEntry) {
        this.owner = _owner;
        this.key = key;
        this.info = info;
        target = videoEntry;
    }

    @Override
    public void onVideoBitmap(Bitmap videoFrame) {
        if (videoFrame == null || videoFrame.getWidth() <= 0  || videoFrame.getHeight() <= 0) {
            return;
        }
        if (owner.lottieView.getComposition() == null) {
            return;
        }
        LottieImageAsset asset = owner.lottieView.getComposition().getImages().get(key);
        if (asset == null || asset.getWidth() <= 0 || asset.getHeight() <= 0) {
            return;
        }

        if (info.getVideoMatrix() != null) {
            // The buffers, paint and canvases are created on the first frame and cached in the
            // VideoEntry. Their sizes are fixed at that point, and the same asset bitmap object is
            // handed to the owner on every frame, overwritten each time.
            if(null==target.getFrameBitmap()){
                Bitmap bitmap= Bitmap.createBitmap(info.getDynamicViewWidth(),info.getDynamicViewHeight(), Bitmap.Config.ARGB_8888);
                target.setFrameBitmap(bitmap);
            }
            if(null==target.getAssetBitmap()){
                Bitmap bitmap= Bitmap.createBitmap(asset.getWidth(),asset.getHeight(), Bitmap.Config.ARGB_8888);
                target.setAssetBitmap(bitmap);
            }
            if(null==target.getPaint()){
                Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAntiAlias(true);
                target.setPaint(paint);
            }
            if(null==target.getFrameCanvas()){
                Canvas canvas=new Canvas(target.getFrameBitmap());
                PaintFlagsDrawFilter setfil=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(setfil);
                target.setFrameCanvas(canvas);
            }
            if(null == target.getAssetCanvas()){
                Canvas canvas=new Canvas(target.getAssetBitmap());
                PaintFlagsDrawFilter setfil=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(setfil);
                target.setAssetCanvas(canvas);
            }
            Canvas canvas= target.getFrameCanvas();
            PaintFlagsDrawFilter setfil=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(setfil);
            // Filling with white first means any area the matrix leaves uncovered shows white
            // rather than the previous frame.
            canvas.drawColor(Color.WHITE);
            Paint paint= target.getPaint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(videoFrame, info.getVideoMatrix(), paint);
            target.getAssetCanvas().setDrawFilter(setfil);
            target.getAssetCanvas().drawColor(Color.WHITE);
            // Stretches the whole frame bitmap to the asset size; for example, a 1080x1920 view
            // frame drawn onto a 540x960 asset is halved on both axes. The aspect ratio changes if
            // the two shapes differ.
            target.getAssetCanvas().drawBitmap(target.getFrameBitmap(),new Rect(0, 0, target.getFrameBitmap().getWidth(), target.getFrameBitmap().getHeight()),new Rect(0, 0, target.getAssetBitmap().getWidth(), target.getAssetBitmap().getHeight()),paint);
            owner.updateVideoFrame(key, target.getAssetBitmap());
        } else {
            owner.updateVideoFrame(key, videoFrame);
        }
    }
}
