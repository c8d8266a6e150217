/*
 * Renders the Lottie layers frame by frame into an offscreen GL framebuffer, optionally overlaying
 * frames from a video source and a scaled background bitmap, and encodes each frame into a silent
 * temporary MP4. The frame count follows the animation's fps and the duration from maxDuration,
 * and progress goes to the listener as frames are written. Afterwards the temp file is copied to
 * outputPath or mixed with the background music into it, and the listener gets fail or success.
 * The view's cancelled flag is polled after every frame and turns the run into a failure.
 */
package com.cydelor.mvengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.airbnb.lottie.LottieDrawable;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.VideoRecordParams;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.recorder.VideoRecorder;
import com.cydelor.bzmedia.utils.BZAssetsFileManager;
import com.cydelor.bzmedia.utils.BZDensityUtil;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mvengine.utils.BitmapScaler;
import com.cydelor.mvengine.bean.DynamicConfigInfo;
import com.cydelor.mvengine.bean.LottieSaveLayer;
import com.cydelor.overlayvideo.utils.VideoFrameGetterUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class VideoExportTask implements Runnable {
    final AnimationView animationView;
    final DynamicConfigInfo info;
    final Context context;
    /**
     * Requested output width in pixels; the height follows the first layer's bitmap aspect ratio.
     */
    final int targetWidth;
    final BZMedia.OnActionListener listener;
    final String outputPath;
    /**
     * Optional image drawn over every frame, scaled and anchored near the bottom; null skips it.
     */
    final Bitmap bitmap;
    /**
     * Native handle for pulling video frames; 0 means no video layer, and a nonzero handle is
     * released when the export ends.
     */
    final long videoFrameHandle;

    VideoExportTask(AnimationView animationView,
                    DynamicConfigInfo info,
                    Context context,
                    int targetWidth,
                    BZMedia.OnActionListener listener,
                    String outputPath,
                    Bitmap bitmap,
                    long videoFrameHandle) {
        this.animationView = animationView;
        this.info = info;
        this.context = context;
        this.targetWidth = targetWidth;
        this.listener = listener;
        this.outputPath = outputPath;
        this.bitmap = bitmap;
        this.videoFrameHandle = videoFrameHandle;
    }

    @Override
    public void run() {
        // Duration in ms falls back to 15000 when the view has no animInfo or it reports zero or
        // less.
        long duration = 15000;
        if (null != this.animationView.animInfo) {
            duration = this.animationView.animInfo.getDuration();
        }

        if (duration <= 0) {
            duration = 15000;
        }

        String bgMusic = info.getBackgroundMusic();
        final List<String> sources = new ArrayList<>();
        sources.add(bgMusic);

        final String[] sourcesArray = sources.isEmpty() ? null : sources.toArray(new String[sources.size()]);

        BZLogUtil.d("AnimationView", "videoMaxDuration=" + duration);

        // Without at least one layer nothing can be drawn, so the export fails before any GL or
        // recorder setup.
        List<LottieSaveLayer> lottieSaveLayerList = this.animationView.createSaveLayers(this.context, this.info, this.targetWidth);
        if (null == lottieSaveLayerList || lottieSaveLayerList.isEmpty()) {
            BZLogUtil.e("AnimationView", "null==lottieSaveLayerList||lottieSaveLayerList.isEmpty()");
            if (null != this.listener) {
                this.listener.fail();
            }
            return;
        }

        final long maxDuration = this.animationView.maxDuration(lottieSaveLayerList, duration);
        BZLogUtil.d("AnimationView", "final maxDuration=" + maxDuration);
        this.animationView.bindImageDelegate(info, lottieSaveLayerList, maxDuration);

        // The first layer's canvas and bitmap serve as the shared drawing surface for all layers.
        LottieSaveLayer lottieSaveLayer = lottieSaveLayerList.get(0);
        int w = this.targetWidth;
        // Example: targetWidth 720 and a 1080x1920 layer bitmap give h = 720*1920/1080 = 1280;
        // integer division truncates.
        int h = w * lottieSaveLayer.getBitmap().getHeight() / lottieSaveLayer.getBitmap().getWidth();

        // Both sizes are rounded down to multiples of 8, e.g. 725 becomes 720, and then size the
        // GL context, framebuffer and encoder alike.
        w = w / 8 * 8;
        h = h / 8 * 8;

        long videoRecorderGlContext = BZMedia.initGLContext(w, h);
        final VideoRecordParams videoRecordParams = new VideoRecordParams();
        videoRecordParams.setSrcWidth(w);
        videoRecordParams.setSrcHeight(h);
        videoRecordParams.setTargetWidth(w);
        videoRecordParams.setTargetHeight(h);
        videoRecordParams.setVideoRotate(0);

        int videoRate = 0;
        if (null != this.animationView.animInfo) {
            videoRate = this.animationView.animInfo.getFps();
        }
        if (videoRate <= 0) {
            // Frame rate falls back to 25 when animInfo is absent or reports zero or less.
            videoRate = 25;
        }
        videoRecordParams.setVideoRate(videoRate);

        videoRecordParams.setNeedFlipVertical(false);
        videoRecordParams.setPixelFormat(BZMedia.PixelFormat.TEXTURE.ordinal());
        videoRecordParams.setHasAudio(false);
        videoRecordParams.setAllFrameIsKey(false);
        videoRecordParams.setSynEncode(true);

        // Only the immediate parent directory is created, and only when the output file does not
        // exist yet.
        File outFile = new File(this.outputPath);
        if (!outFile.exists()) {
            File parent = outFile.getParentFile();
            parent.mkdir();
        }
        // Frames go to a temp file in the app's files dir; the nanoTime suffix gives each export
        // its own name.
        String tempPath = this.context.getFilesDir().getAbsolutePath() + "/temp_" + System.nanoTime() + ".mp4";
        videoRecordParams.setOutput_path(tempPath);

        VideoRecorder recorder = new VideoRecorder();
        final long nativeVideoRecorder = recorder.initVideoRecorder();
        recorder.startRecord(nativeVideoRecorder, videoRecordParams);

        long currentFrame = 0;
        float overallProgress = 0.0f;

        // -1 marks a texture not created yet; these ids are fed back to loadTexture every frame
        // and deleted after the loop only if set.
        int base2DTextureId = -1;
        int videoBitmapTextureId = -1;

        final FrameBufferUtil frameBufferUtil = new FrameBufferUtil(w, h);
        final BaseProgram baseProgram = new BaseProgram(true);

        Bitmap bgBitmap = null;
        int bgTextureId = 0;
        // The background is composed once onto a w x h canvas and uploaded as one texture that is
        // reused for every frame.
        if (this.bitmap != null) {
            final int screenWidth = BZDensityUtil.getScreenWidth(this.context);
            final int screenHeight = BZDensityUtil.getScreenHeight(this.context);
            int refWidth;
            int refHeight;
            // A reference width is chosen: 720 for screens narrower than 720, otherwise the screen
            // width when the screen is taller than the fixed ratio, or a width derived from the
            // screen height.
            if (screenWidth < 720) {
                refWidth = 720;
                refHeight = 1280;
            } else {
                refHeight = screenHeight;
                if (refHeight * 1.0f / screenWidth > 1.7786666f) {
                    refWidth = screenWidth;
                    refHeight = (int) (1.7786666f * refWidth);
                } else {
                    refWidth = (int) (refHeight * 0.5622189069366455f);
                }
            }

            refWidth = refWidth / 8 * 8;
            refHeight = refHeight / 8;

            // Scale from reference to output, e.g. w 720 over refWidth 1080 gives 0.667, applied
            // to the bitmap size and to the 12dp bottom margin.
            final float widthScale = w * 1.0f / refWidth;

            int bitmapToWidth = (int) (this.bitmap.getWidth() * widthScale);
            int bitmapToHeight = (int) (this.bitmap.getHeight() * widthScale);
            Bitmap scaledBmp = BitmapScaler.fitToSize(bitmap, bitmapToWidth, bitmapToHeight);
            bgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Canvas bgCanvas = new Canvas(bgBitmap);
            bgCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // Centered horizontally and bottom aligned, lifted by the scaled 12dp margin.
            bgCanvas.drawBitmap(scaledBmp, (w - scaledBmp.getWidth()) / 2, h - scaledBmp.getHeight() - widthScale * DensityUtil.dp2px(this.context, 12.0f), null);

            bgTextureId = BZOpenGlUtils.loadTexture(bgBitmap);
        }

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // startProgress is the end of the encoding range; with background music the frame loop
        // uses 0.99 of the progress and mixing the remaining 0.01.
        final float startProgress = 1.0f;
        float progressScale = TextUtils.isEmpty(bgMusic) || "None".equals(bgMusic) ? 1.0f : 0.99f;

        while (true) {
            BZLogUtil.d("AnimationView", "next frame");
            // At 25 fps and maxDuration 15000, frame 374 is at 14960 ms (progress 0.997) and frame
            // 375 reaches 1.0 and stops the loop, so 375 frames are encoded.
            final long currentTime = (long) (currentFrame * (1000.0f / videoRate));
            final float frameProgress = currentTime * startProgress / maxDuration;
            if (frameProgress >= startProgress) {
                break;
            }
            GLES20.glViewport(0, 0, w, h);

            // Enable framebuffer to redraw
            frameBufferUtil.bindFrameBuffer();

            // Cleared to opaque white each frame so nothing from the previous frame remains.
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);

            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE, ONE_MINUS_SRC_ALPHA composites premultiplied-alpha textures, so each later draw
            // lands over the earlier ones.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            long startTime = System.currentTimeMillis();
            // add lottie
            lottieSaveLayer.getCanvas().drawColor(Color.WHITE);
            // Every layer paints onto the first layer's canvas, just filled white, so list order
            // is paint order.
            for (LottieSaveLayer layer : lottieSaveLayerList) {
                LottieDrawable lottieDrawable = layer.getLottieDrawable();

                // The Lottie frame index equals the output frame index, so the animation advances
                // one Lottie frame per encoded frame.
                lottieDrawable.setFrame((int) currentFrame);
                lottieDrawable.draw(lottieSaveLayer.getCanvas());
            }
            BZLogUtil.d("AnimationView", "lottie setframe takes time=" + (System.currentTimeMillis() - startTime));

            base2DTextureId = BZOpenGlUtils.loadTexture(lottieSaveLayer.getBitmap(), base2DTextureId, false);
            baseProgram.draw(base2DTextureId);

            startTime = System.currentTimeMillis();
            // Video frames are pulled only when a handle was given; a null or empty frame is
            // skipped for that frame.
            if (0 != this.videoFrameHandle) {
                Bitmap videoBitmap = VideoFrameGetterUtil.getVideoFrame4Bitmap(this.videoFrameHandle);
                if (null != videoBitmap && videoBitmap.getWidth() > 0 && videoBitmap.getHeight() > 0) {
                    videoBitmapTextureId = BZOpenGlUtils.loadTexture(videoBitmap, videoBitmapTextureId, false);

                    // 画视频背景
                    baseProgram.draw(videoBitmapTextureId);
                }

                BZLogUtil.d("AnimationView", "video getbitmap takes time=" + (System.currentTimeMillis() - startTime));
            }

            // Drawn last, so it sits above the Lottie and video layers.
            if (this.bitmap != null) {
                // draw bg
                if (bgTextureId > 0) {
                    baseProgram.draw(bgTextureId);
                }
            }

            frameBufferUtil.unbindFrameBuffer();

            recorder.updateTexture(nativeVideoRecorder, frameBufferUtil.getFrameBufferTextureID(), -1);
            // Loop progress tops out just under progressScale.
            overallProgress = frameProgress * progressScale;
            if (null != this.listener) {
                this.listener.progress(overallProgress);
            }

            // 被强制停止
            if (this.animationView.cancelled.get()) {
                // The check comes after the frame is sent to the encoder, so a cancelled run still
                // encodes the current frame.
                break;
            }
            currentFrame++;
        }

        if (-1 != base2DTextureId) {
            GLES20.glDeleteTextures(1, new int[]{base2DTextureId}, 0);
        }
        if (-1 != videoBitmapTextureId) {
            GLES20.glDeleteTextures(1, new int[]{videoBitmapTextureId}, 0);
        }

        recorder.setStopRecordFlag(nativeVideoRecorder);
        recorder.stopRecord(nativeVideoRecorder);
        recorder.releaseRecorder(nativeVideoRecorder);

        // The video frame source is released whether or not the export was cancelled.
        if (0 != this.videoFrameHandle) {
            VideoFrameGetterUtil.release(this.videoFrameHandle);
        }

        for (LottieSaveLayer layer : lottieSaveLayerList) {
            LottieDrawable lottieDrawable = layer.getLottieDrawable();
            lottieDrawable.clearComposition();
        }

        if (null != bgBitmap) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
        }
        // bgTextureId stays 0 when no background was made, and GL ignores deleting name 0.
        GLES20.glDeleteTextures(1, new int[]{bgTextureId}, 0);

        // Only the shared first-layer bitmap is recycled, and its reference is then cleared.
        lottieSaveLayer.getBitmap().recycle();
        lottieSaveLayer.setBitmap(null);

        frameBufferUtil.release();
        baseProgram.release();

        // The GL context goes last, after the textures, framebuffer and program used in it are
        // released.
        BZMedia.releaseEGLContext(videoRecorderGlContext);

        // A cancelled export deletes its temp file and reports fail without writing to outputPath.
        if (this.animationView.cancelled.get()) {
            BZFileUtils.deleteFile(tempPath);
            if (null != this.listener) {
                this.listener.fail();
            }
            return;
        }

        // Without music (empty or "None"), the temp video replaces outputPath by delete, copy,
        // delete.
        if (TextUtils.isEmpty(bgMusic) || "None".equals(bgMusic)) {
            BZFileUtils.deleteFile(this.outputPath);
            BZFileUtils.fileCopy(tempPath, this.outputPath);
            BZFileUtils.deleteFile(tempPath);
        } else {
            final String bgMusicPath = BZAssetsFileManager.getFinalPath(this.context, bgMusic);
            final int result;
            // Mixing progress starts where the frame loop stopped and spans startProgress -
            // progressScale, which is 0.01 here.
            final MixProgressListener mixProgressListener = new MixProgressListener(this,
                    overallProgress,
                    startProgress - progressScale);
            // An .mp3 path goes through addBackgroundMusic with both volumes at 1.0; any other
            // path goes through mixAudios2Video.
            if (bgMusicPath.endsWith(".mp3")) {
                BZLogUtil.d("AnimationView", "addBackgroundMusic = " + bgMusic);

                result = BZMedia.addBackgroundMusic(
                        tempPath,
                        this.outputPath,
                        bgMusicPath,
                        1.0f,
                        1.0f,
                        mixProgressListener);
            } else {
                BZLogUtil.d("AnimationView", "mixAudios2Video = " + bgMusic);

                result = BZMedia.mixAudios2Video(
                        this.outputPath,
                        tempPath,
                        new String[]{bgMusicPath},
                        mixProgressListener);
            }

            // A negative result falls back to copying the silent video, so outputPath still gets a
            // file and success is reported either way.
            if (result >= 0) {
                BZFileUtils.deleteFile(tempPath);
            } else {
                BZFileUtils.deleteFile(this.outputPath);
                BZFileUtils.fileCopy(tempPath, this.outputPath);
                BZFileUtils.deleteFile(tempPath);
            }
        }


        if (null != this.listener) {
            this.listener.success();
        }

        BZLogUtil.d("AnimationView", "save Finish");
    }

}
