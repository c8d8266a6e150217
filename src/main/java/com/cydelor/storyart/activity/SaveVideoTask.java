/*
 * Exports a dynamic story to an MP4 at filePath. Lottie layers, the preview background, a
 * watermark and animated text are drawn frame by frame into an offscreen GL framebuffer, and each
 * frame is fed to a recorder writing a temporary file. Audio from the layer videos is then mixed
 * in, and a background music track is added when the config names one. The manager builds the
 * layers and picks the duration, frame rate and frame count, and callback receives progress in two
 * phases. Cancellation through view.isCancelled() ends the loop, frees everything and reports
 * onFail.
 */
package com.cydelor.storyart.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieDrawable;
import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.VideoRecordParams;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.recorder.VideoRecorder;
import com.cydelor.bzmedia.utils.BZAssetsFileManager;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.DynamicLayerView;
import com.cydelor.storyart.dynamic.VideoEntry;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.image.ListUtil;
import com.cydelor.storyart.image.StoryUtils;
import com.cydelor.storyart.render2.RenderState;
import com.cydelor.storyart.staticmodel.StaticModelRootView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SaveVideoTask implements Runnable {

    final StoryEditSaver.DynamicSaver manager;
    final DynamicConfigInfo info;
    final Context context;
    final int targetWidth;
    final StaticModelRootView view;
    final StoryEditSaver.SaveCallback callback;
    final String filePath;
    final Bitmap watermark;


    SaveVideoTask(StoryEditSaver.DynamicSaver manager, DynamicConfigInfo info, Context context, int targetWidth, StaticModelRootView view, StoryEditSaver.SaveCallback callback, String filePath, Bitmap watermark) {
        this.manager = manager;
        this.info = info;
        this.context = context;
        this.targetWidth = targetWidth;
        this.view = view;
        this.callback = callback;
        this.filePath = filePath;
        this.watermark = watermark;
    }


    @Override
    public void run() {
        // The whole export, including cleanup and audio mixing, runs while holding
        // RenderState.lock, so other code synchronizing on that lock waits until it finishes.
        synchronized (RenderState.lock) {
            String tempPath;
            //拿到所有的视频配置情况
            HashMap<String, VideoEntry> layers = info.getLayers();
            //拿到最大时长
            long videoMaxDuration = StoryUtils.getMaxVideoDuration(layers);
            List<String> mixVideo = StoryUtils.getVideoPaths(layers);
            BZLogUtil.d("StoryEditSaverManager", "videoMaxDuration=" + videoMaxDuration);
            //添加图层
            List<DynamicLayerView> lottieSaveLayerList = manager.buildLottieLayers(context, info, targetWidth, view.getInnerTextDisplayViews());
            // Failing here returns before any GL context, recorder or file is created, so nothing
            // needs releasing.
            if (null == lottieSaveLayerList || lottieSaveLayerList.isEmpty()) {
                BZLogUtil.e("StoryEditSaverManager", "null==lottieSaveLayerList||lottieSaveLayerList.isEmpty()");
                callback.onFail();
                return;
            }
            // maxDuration combines the Lottie layers with the longest video and sets the export
            // length used by the progress and loop checks below.
            long maxDuration = manager.maxDuration(lottieSaveLayerList, videoMaxDuration);
            BZLogUtil.d("StoryEditSaverManager", "final maxDuration=" + maxDuration);

            manager.bindImageAssets(info, lottieSaveLayerList, maxDuration);

            //主图片
            DynamicLayerView mainLayerView = lottieSaveLayerList.get(0);
            mainLayerView.getCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            //根据主图片计算导出的视频宽高
            int videoWidth = targetWidth;
            // The height keeps the main bitmap's aspect ratio, then both sides are rounded down to
            // multiples of 8. For example, targetWidth 720 with a 1000x1333 bitmap gives
            // 720*1333/1000 = 959, which rounds down to 952.
            int videoHeight = videoWidth * mainLayerView.getBitmap().getHeight() / mainLayerView.getBitmap().getWidth();
            videoWidth = videoWidth / 8 * 8;
            videoHeight = videoHeight / 8 * 8;

            //5.1 GL线程
            long eglContext = BZMedia.initGLContext(videoWidth, videoHeight);
            // 5.2 初始化BZMedia
            VideoRecordParams params = new VideoRecordParams();
            params.setSrcWidth(videoWidth);
            params.setSrcHeight(videoHeight);
            params.setTargetWidth(videoWidth);
            params.setTargetHeight(videoHeight);
            params.setVideoRotate(0);
            // The fastest layer frame rate becomes the video rate and sets the time step of the
            // render loop.
            int maxFrameRate = manager.maxFrameRate(lottieSaveLayerList);
            params.setVideoRate(maxFrameRate);
            params.setNeedFlipVertical(false);
            params.setPixelFormat(BZMedia.PixelFormat.TEXTURE.ordinal());
            params.setHasAudio(false);
            params.setAllFrameIsKey(false);
            params.setSynEncode(true);
            File saveFile = new File(filePath);
            if (!saveFile.exists()) {
                // Only the immediate parent directory is created, because mkdir does not create
                // missing ancestors.
                saveFile.getParentFile().mkdir();
            }
            // The recorder writes to a temporary file in app storage, named with nanoTime, and
            // filePath is filled only after audio mixing.
            tempPath = context.getFilesDir().getAbsolutePath() + "/temp_" + System.nanoTime() + ".mp4";
            params.setOutput_path(tempPath);
            //5.3 开始录制视频
            VideoRecorder recorder = new VideoRecorder();
            long videoRecorderHandle = recorder.initVideoRecorder();
            recorder.startRecord(videoRecorderHandle, params);
            FrameBufferUtil frameBuffer = new FrameBufferUtil(videoWidth, videoHeight);
            BaseProgram baseProgram = new BaseProgram(true);

            int watermarkTextureId = 0;
            Bitmap watermarkBitmap = null;
            if (watermark != null) {
                // The watermark is drawn once onto a full-frame transparent bitmap, centred
                // horizontally and 12dp above the bottom edge. It is uploaded as one texture and
                // reused for every frame.
                watermarkBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(watermarkBitmap);
                canvas.drawBitmap(watermark, (videoWidth - watermark.getWidth()) / 2, videoHeight - watermark.getHeight() - DensityUtil.dipToPx(context, 12.0F), null);
                watermarkTextureId = BZOpenGlUtils.loadTexture(watermarkBitmap);
            }

            Bitmap previewBitmap = info.getPreviewBitmap();
            Bitmap scaledPreviewBitmap = null;
            if (BitmapUtil.isBitmapValid(previewBitmap)) {
                // The preview background is scaled once to the output size so that each frame can
                // draw it at 0,0 without rescaling.
                scaledPreviewBitmap = Bitmap.createScaledBitmap(previewBitmap, videoWidth, videoHeight, true);
            }
            Paint backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);

            long frame = 0;
            //最大帧数
            long maxFrame = manager.maxFrame(lottieSaveLayerList);
            float progress = 0;

            //动态文字
            List<DynamicTextAnimator> animators = view.getTextAnimations(videoWidth, videoHeight, maxDuration);
            while (true) {
                //6.1 渲染 Video
                //lottie 向后播放
                //视频按照视频的帧率去走
                long currentTime = (long) (frame * (1000f / maxFrameRate));
                frame++;
                // The loop stops only when time has passed maxDuration and the frame count has
                // passed maxFrame, so the longer of the two limits sets the length.
                if (currentTime * 1f / maxDuration > 1 && frame > maxFrame) {
                    break;
                }
                if (currentTime > maxDuration) {
                    // Time is clamped so that, past maxDuration, videos hold their last frame
                    // while Lottie frames keep advancing.
                    currentTime = maxDuration;
                }
                manager.updateVideoFrames(layers, mainLayerView, currentTime);

                //6.2 渲染 lottie
                GLES20.glViewport(0, 0, videoWidth, videoHeight);
                frameBuffer.bindFrameBuffer();
                GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
                GLES10.glEnable(GLES10.GL_BLEND);
                // ONE, ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, so the watermark and
                // text layers composite over the white-cleared frame.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                // The shared canvas is wiped to white each frame so that nothing from the previous
                // frame shows through.
                mainLayerView.getCanvas().drawColor(Color.WHITE);
                //绘制背景
                if (scaledPreviewBitmap != null) {
                    mainLayerView.getCanvas().drawBitmap(scaledPreviewBitmap, 0, 0, backgroundPaint);
                }
                for (DynamicLayerView layerView : lottieSaveLayerList) {
                    LottieDrawable lottieDrawable = layerView.getLottieDrawable();
                    long frameNumber = (int) frame;
                    if (info.isReady()) {
                        //循环逻辑
                        frameNumber = frame % (int) lottieDrawable.getMaxFrame();
                    }
                    if (frameNumber > lottieDrawable.getMaxFrame()) {
                        frameNumber = (long) lottieDrawable.getMaxFrame();
                    }
                    lottieDrawable.setFrame((int) frameNumber);
                    lottieDrawable.draw(mainLayerView.getCanvas());
                }
                // The composed canvas bitmap is uploaded as a new texture every frame and deleted
                // right after drawing, so textures do not pile up over the export.
                int textureId = BZOpenGlUtils.loadTexture(mainLayerView.getBitmap());
                if (textureId > 0) {
                    baseProgram.draw(textureId);
                }
                int[] textures = new int[]{textureId};
                GLES20.glDeleteTextures(1, textures, 0);

                //Watermark
                if (watermark != null && watermarkTextureId > 0) {
                    baseProgram.draw(watermarkTextureId);
                }

                for (DynamicTextAnimator animator : animators
                ) {
                    // Each text animator takes progress as the current time over its own total
                    // duration.
                    Bitmap bitmap = animator.renderBitmap(currentTime * 1f / animator.getTotalDuration(), videoWidth, videoHeight);
                    if (bitmap != null && !bitmap.isRecycled()) {

                        int textTextureId = BZOpenGlUtils.loadTexture(bitmap);
                        if (textTextureId > 0) {
                            baseProgram.draw(textTextureId);
                        }
                        int[] textTextures = new int[]{textTextureId};
                        GLES20.glDeleteTextures(1, textTextures, 0);
                    }
                }
                //6.3 渲染录制
                frameBuffer.unbindFrameBuffer();
                // Recording happens after unbinding, using the framebuffer's texture, which now
                // holds the complete frame.
                recorder.updateTexture(videoRecorderHandle, frameBuffer.getFrameBufferTextureID(), -1);
                //计算进度
                float ratio;
                String bgmPath = info.getRootPath();
                // Rendering gets the whole progress range when no audio work follows, 0.8 when
                // both video audio and music follow, and 0.9 when only one does. For example,
                // ratio 0.8 at 2500 of 5000 reports 0.4.
                if ((mixVideo == null || 0 == mixVideo.size()) && (TextUtils.isEmpty(bgmPath) || "None".equals(bgmPath))) {
                    ratio = 1.0f;
                } else if ((mixVideo != null && 0 != mixVideo.size()) && !(TextUtils.isEmpty(bgmPath) || "None".equals(bgmPath))) {
                    ratio = 0.8f;
                } else {
                    ratio = 0.9f;
                }
                progress = ratio * (currentTime * 1f / maxDuration);
                callback.onProgress(progress);
                // Cancellation is checked once per frame; breaking out still runs the full cleanup
                // below before the early return.
                if (view.isCancelled()) {
                    break;
                }
            }
            //释放内存
            for (DynamicTextAnimator animator : animators) {
                Matrix matrix = new Matrix();
                animator.setMatrix(matrix);
                animator.cancel();
            }
            animators.clear();
            // The recorder is stopped and released before the EGL context is torn down.
            recorder.setStopRecordFlag(videoRecorderHandle);
            recorder.stopRecord(videoRecorderHandle);
            recorder.releaseRecorder(videoRecorderHandle);
            //释放视频Video
            if (null != layers) {
                Iterator videoLayerIterator = layers.entrySet().iterator();
                while (videoLayerIterator.hasNext()) {
                    Map.Entry<String, VideoEntry> entry = (Map.Entry<String, VideoEntry>) videoLayerIterator.next();
                    VideoEntry value = entry.getValue();
                    // Handles are zeroed after release, so the image delegates return null for
                    // these layers instead of reading freed handles.
                    VideoFrameGetterUtil.release(value.frameGetterHandle);
                    value.frameGetterHandle = 0;
                }
            }
            for (DynamicLayerView layerView : lottieSaveLayerList) {
                layerView.getLottieDrawable().clearComposition();
            }
            // The main layer's bitmap is recycled and cleared here, so its DynamicLayerView cannot
            // be drawn again without a new bitmap.
            mainLayerView.getBitmap().recycle();
            mainLayerView.setBitmap(null);
            if (scaledPreviewBitmap != null && !scaledPreviewBitmap.isRecycled()) {
                scaledPreviewBitmap.recycle();
            }
            if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
                watermarkBitmap.recycle();
            }
            int[] watermarkTextures = new int[]{watermarkTextureId};
            GLES20.glDeleteTextures(1, watermarkTextures, 0);
            frameBuffer.release();
            baseProgram.release();
            //释放EGL
            BZMedia.releaseEGLContext(eglContext);

            if (view.isCancelled()) {
                // When cancelled, only the temporary recording exists, so it is deleted and no
                // output is produced.
                BZFileUtils.deleteFile(tempPath);
                callback.onFail();
                return;
            }
            BZLogUtil.d("StoryEditSaverManager", "start mixAudios2Video");
            final float finalProgress = progress;
            int result = BZMedia.mixAudios2Video(filePath, tempPath, ListUtil.toStringArray(mixVideo),
                    new BZMedia.OnProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            // Mixing fills the progress left over from rendering. For example,
                            // finalProgress 0.8 with mix progress 0.5 reports 0.9.
                            callback.onProgress(finalProgress + (1 - finalProgress) * progress);
                        }

                        @Override
                        public boolean isCancel() {
                            return view.isCancelled();
                        }
                    });
            // A failed mix that was caused by cancellation removes both the partial output and the
            // temporary recording.
            if (result < 0 && view.isCancelled()) {
                BZFileUtils.deleteFile(filePath);
                BZFileUtils.deleteFile(tempPath);
                callback.onFail();
                return;
            }
            if (result < 0) {
                // When mixing fails without cancellation, the silent recording is copied to
                // filePath so that the export still produces a video.
                BZFileUtils.deleteFile(filePath);
                BZFileUtils.fileCopy(tempPath, filePath);
                BZFileUtils.deleteFile(tempPath);
            } else {
                BZFileUtils.deleteFile(tempPath);
            }

            String bgmPath = info.getRootPath();
            if (!TextUtils.isEmpty(bgmPath) && !"None".equals(bgmPath)) {
                Log.d("StoryEditSaverManager", "backgroundMusicPath = " + bgmPath);
                String bgmSourcePath = BZAssetsFileManager.getFinalPath(context, bgmPath);
                String bgmOutputPath = context.getFilesDir().getAbsolutePath() + "/bgm_" + System.nanoTime() + ".mp4";
                // Adding music cannot be cancelled, and its progress is not reported.
                int status = BZMedia.addBackgroundMusic(filePath, bgmOutputPath, bgmSourcePath, 1f, 1, new BZMedia.OnProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public boolean isCancel() {
                        return false;
                    }
                });
                // The file at filePath is replaced with the music version only on success; on
                // failure filePath keeps the mixed video.
                if (status >= 0) {
                    BZFileUtils.deleteFile(filePath);
                    BZFileUtils.fileCopy(bgmOutputPath, filePath);
                    BZFileUtils.deleteFile(bgmOutputPath);
                }
            }
            // onComplete is reached whenever the export was not cancelled, including the fallback
            // cases where mixing or music failed.
            callback.onComplete(filePath, true);
            BZLogUtil.d("StoryEditSaverManager", "save Finish");

        }

    }
}
