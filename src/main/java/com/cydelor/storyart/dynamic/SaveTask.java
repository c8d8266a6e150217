/*
 * Renders a dynamic story to an MP4 file and then adds its audio. run gathers each video layer's
 * source path and the longest duration, has DynamicManager build the Lottie layer views, then
 * steps through time at 30 fps: every layer draws onto the first layer's bitmap, which is uploaded
 * as a texture, composited with an optional overlay into a framebuffer and handed to the video
 * recorder. Afterwards it frees decoders, bitmaps and GL objects, mixes unmuted layer audio and,
 * if configured, background music into outputPath, and reports progress, fail or success. The
 * manager's dialogCancelled flag is polled once per frame to stop early.
 */
package com.cydelor.storyart.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieDrawable;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.VideoRecordParams;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.recorder.VideoRecorder;
import com.cydelor.bzmedia.utils.BZAssetsFileManager;
import com.cydelor.bzmedia.utils.BZDeviceUtils;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.video.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SaveTask implements Runnable {
    final DynamicManager manager;
    final DynamicConfigInfo info;
    final Context context;
    /**
     * Target width in pixels before rounding down to a multiple of 8; the height is scaled from
     * the first layer's bitmap aspect ratio.
     */
    final int size;
    /**
     * May be null; every call through it is null-checked.
     */
    final BZMedia.OnActionListener listener;
    final String outputPath;
    /**
     * Optional image placed horizontally centered, 12 dp above the bottom of each frame; null
     * skips the overlay pass entirely.
     */
    final Bitmap overlay;

    SaveTask(DynamicManager manager, DynamicConfigInfo info, Context context, int size, BZMedia.OnActionListener listener, String outputPath, Bitmap overlay) {
        this.manager = manager;
        this.info = info;
        this.context = context;
        this.size = size;
        this.listener = listener;
        this.outputPath = outputPath;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        List<String> audioPathList = new ArrayList<>();
        // Layers keyed by name; when null or empty no video is decoded, no layer audio is mixed
        // and videoMaxDuration stays 0.
        HashMap<String, VideoEntry> lottieLayerHashMap = info.getLayers();
        long videoMaxDuration = 0;
        if (lottieLayerHashMap != null && !lottieLayerHashMap.isEmpty()) {
            for (Map.Entry<String, VideoEntry> entry : lottieLayerHashMap.entrySet()) {
                VideoEntry layer = entry.getValue();
                VideoInfo videoInfo = layer.videoInfo;
                String audioPath = null;
                if (null != videoInfo) {
                    String videoPath = videoInfo.getVideoPath();
                    // Path priority is transformed over clipped over original, because each later
                    // non-null check overwrites videoPath.
                    if (null != videoInfo.getClipPath()) {
                        videoPath = videoInfo.getClipPath();
                    }
                    if (null != videoInfo.getTransPath()) {
                        videoPath = videoInfo.getTransPath();
                    }

                    if (!TextUtils.isEmpty(videoPath)) {
                        // Muted layers still get a frame getter and count toward the duration;
                        // they only contribute no audio.
                        if (!videoInfo.isMute()) {
                            audioPathList.add(videoPath);
                        }
                    } else {
                        // A layer whose chosen path is empty gets no frame getter and does not
                        // affect the duration.
                        BZLogUtil.e("DynamicManager", entry.getKey() + " TextUtils.isEmpty(videoPath)");
                        continue;
                    }
                    audioPath = videoPath;
                }
                // Layers without videoInfo leave audioPath null and are skipped; despite its name,
                // audioPath holds the chosen video path.
                if (null == audioPath) {
                    BZLogUtil.d("DynamicManager", "startSave null==videoPath");
                    continue;
                }
                long duration = BZMedia.getMediaDuration(audioPath);
                if (duration > videoMaxDuration) {
                    videoMaxDuration = duration;
                }
                // The second argument is true when BZDeviceUtils reports hardware decoding
                // disabled; each handle opened here is released after recording.
                layer.frameGetterHandle = VideoFrameGetterUtil.init(audioPath, !BZDeviceUtils.hardDecoderEnable());
            }
        }
        String[] audioPaths;
        // With no audio sources mixAudios2Video later receives null instead of an empty array.
        if (!audioPathList.isEmpty()) {
            audioPaths = new String[audioPathList.size()];
            audioPathList.toArray(audioPaths);
        } else {
            audioPaths = null;
        }
        BZLogUtil.d("DynamicManager", "videoMaxDuration=" + videoMaxDuration);
        // A null or empty result aborts with fail before any GL context, recorder or temp file is
        // created.
        List<DynamicLayerView> lottieSaveLayerList = manager.loadCompositions(context, info, size);

        if (lottieSaveLayerList == null || lottieSaveLayerList.isEmpty()) {
            BZLogUtil.e("DynamicManager", "null==lottieSaveLayerList||lottieSaveLayerList.isEmpty()");
            if (listener != null) {
                listener.fail();
            }
            return;
        }
        long maxCompositionDuration = manager.getMaxCompositionDuration(lottieSaveLayerList, videoMaxDuration);

        BZLogUtil.d("DynamicManager", "final maxDuration=" + maxCompositionDuration);

        manager.setImageDelegate(info, lottieSaveLayerList, maxCompositionDuration);

        // All layers draw into this first view's canvas, and its bitmap is the single image
        // uploaded per frame.
        DynamicLayerView saveLayer = lottieSaveLayerList.get(0);

        Canvas cleanCanvas = saveLayer.getCanvas();
        final int paintFlagsDrawFilter = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
        // Applies anti-aliasing and bitmap filtering to every later draw on this shared canvas.
        cleanCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, paintFlagsDrawFilter));

        // Both sides are rounded down to multiples of 8: size 1000 with a 1080x1920 bitmap gives
        // width 1000 and height 1920*1000/1080 = 1777, then 1777/8*8 = 1776.
        int width = size / 8 * 8;
        int height = saveLayer.getBitmap().getHeight() * size / saveLayer.getBitmap().getWidth() / 8 * 8;

        // Every GL call below runs in this context, which is released only after all GL objects
        // are freed.
        long glContext = BZMedia.initGLContext(width, height);

        VideoRecordParams fGetVideoParam = new VideoRecordParams();
        fGetVideoParam.setSrcWidth(width);
        fGetVideoParam.setSrcHeight(height);
        // Source and target sizes match, so frames go to the recorder as textures at 30 fps
        // without scaling, rotation or flipping, and the recorded file has no audio track.
        fGetVideoParam.setTargetWidth(width);
        fGetVideoParam.setTargetHeight(height);
        fGetVideoParam.setVideoRotate(0);
        fGetVideoParam.setVideoRate(30);
        fGetVideoParam.setNeedFlipVertical(false);
        fGetVideoParam.setPixelFormat(BZMedia.PixelFormat.TEXTURE.ordinal());
        fGetVideoParam.setHasAudio(false);
        fGetVideoParam.setAllFrameIsKey(false);
        fGetVideoParam.setSynEncode(true);

        File outputFile = new File(outputPath);
        if (!outputFile.exists()) {
            // Creates only the immediate parent directory so the later copy or mix into outputPath
            // has a folder.
            outputFile.getParentFile().mkdir();
        }

        String parentPath = context.getFilesDir().getAbsolutePath();
        // Video is first recorded to a uniquely named temp file in internal storage; outputPath is
        // written only by the audio steps or the copy fallback.
        String finalOutputFile = parentPath + "/temp_" + System.nanoTime() + ".mp4";

        fGetVideoParam.setOutput_path(finalOutputFile);

        VideoRecorder videoRecorder = new VideoRecorder();
        long handle = videoRecorder.initVideoRecorder();
        videoRecorder.startRecord(handle, fGetVideoParam);

        // Each frame is composed in this offscreen framebuffer, whose texture is what the recorder
        // receives.
        FrameBufferUtil fbo = new FrameBufferUtil(width, height);
        long ts, frameIndex = 0;

        // FBO处理
        BaseProgram mainProgram = new BaseProgram(true);
        int backgroundTextureId = 0;
        Bitmap backgroundTextureBitmap = null;

        if (null != overlay) {
            // The overlay is placed once into a full-frame transparent bitmap so one texture can
            // be blended over every frame; e.g. a 600x100 overlay in a 1000x1776 frame at 3x
            // density lands at x 200, y 1776-100-36 = 1640.
            backgroundTextureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas backgroundCanvas = new Canvas(backgroundTextureBitmap);
            backgroundCanvas.drawBitmap(overlay, (width - overlay.getWidth()) / 2,
                    height - overlay.getHeight() - DensityUtil.dp2px(context, 12.0F), null);
            backgroundTextureId = BZOpenGlUtils.loadTexture(backgroundTextureBitmap);
        }
        // Holds the last reported progress so audio mixing can continue from it.
        float currentProgress = 0f;
        // 30 fps: one frame every 1000 / 30 ms
        while (!((ts = (long) (frameIndex++ * (1000.0f / 30))) * 1.0f / maxCompositionDuration > 1.0f)) {
            manager.updateVideoFrames(lottieLayerHashMap, saveLayer, ts);
            // 设置画布的视图渲染区域
            GLES20.glViewport(0, 0, width, height);
            // 绑定当前fbo
            fbo.bindFrameBuffer();
            // White clear plus ONE, ONE_MINUS_SRC_ALPHA blending lets the overlay texture draw
            // over the frame instead of replacing it.
            GLES20.glClearColor(1f, 1f, 1f, 1f);
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
            GLES10.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            float timeProgress = (ts * 1.0f / maxCompositionDuration); // 时间进度

            Canvas canvas = saveLayer.getCanvas();
            // The shared bitmap is wiped to white each frame so drawings don't pile up across
            // frames.
            canvas.drawColor(Color.WHITE);
            for (DynamicLayerView layer : lottieSaveLayerList) {
                LottieDrawable drawable = layer.getLottieDrawable();
                float progress;
                // When info is ready each composition loops: ts 2500 in a 2000 ms composition
                // gives 500/2000 = 0.25; otherwise progress grows linearly and is clamped at 1, so
                // shorter compositions hold their last frame.
                if (info.isReady()) {
                    progress = (ts % (long) drawable.getComposition().getDuration()) * 1.0f / drawable.getComposition().getDuration();
                } else {
                    progress = (ts * 1.0f / drawable.getComposition().getDuration()); // 时间进度
                }
                if (progress >= 1) {
                    progress = 1f;
                }
                drawable.setProgress(progress);
                drawable.draw(canvas);
            }
            // 获取最新的Bitmap
            int srcTextureId = BZOpenGlUtils.loadTexture(saveLayer.getBitmap());
            mainProgram.draw(srcTextureId);

            GLES20.glDeleteTextures(1, new int[]{srcTextureId}, 0);
            // The overlay is drawn after the frame so it sits on top.
            if(null != overlay){
                mainProgram.draw(backgroundTextureId);
            }
            // 解除fbo的绑定
            fbo.unbindFrameBuffer();
            videoRecorder.updateTexture(handle, fbo.getFrameBufferTextureID(), -1);
            // Share of total progress the video pass fills: 1.0 with no layer audio and no
            // background music, 0.8 with both, 0.9 with just one; scaled by timeProgress, so 0.8
            // at halfway reports 0.4.
            float saveProgress = 0.9f;
            String musicPath = info.getRootPath();
            if (0 == audioPathList.size() && (TextUtils.isEmpty(musicPath) || "None".equals(musicPath))) {
                saveProgress = 1.0f;
            }else if(audioPathList.size() > 0 && !TextUtils.isEmpty(musicPath) && !"None".equals(musicPath)){
                saveProgress = 0.8f;
            }
            saveProgress *= timeProgress;
            currentProgress = saveProgress;
            if (null != listener) {
                listener.progress(saveProgress);
            }
            // A cancel stops rendering here; after cleanup the temp file is deleted and fail is
            // reported.
            if (manager.dialogCancelled) {
                break;
            }
        }

        // The recorder is shut down before the temp file is mixed, copied or deleted.
        videoRecorder.setStopRecordFlag(handle);
        videoRecorder.stopRecord(handle);
        videoRecorder.releaseRecorder(handle);

        if (lottieLayerHashMap != null) {
            for (Map.Entry<String, VideoEntry> entry : lottieLayerHashMap.entrySet()) {
                VideoEntry layer = entry.getValue();
                // Handles are reset to 0 once released.
                VideoFrameGetterUtil.release(layer.frameGetterHandle);
                layer.frameGetterHandle = 0;
            }
        }

        // Compositions and the shared bitmap are freed after rendering; the bitmap is recycled
        // only if not already recycled, and the view's reference is cleared.
        for (DynamicLayerView layer : lottieSaveLayerList) {
            LottieDrawable drawable = layer.getLottieDrawable();
            drawable.clearComposition();
        }
        if (null != saveLayer.getBitmap() && !saveLayer.getBitmap().isRecycled()) {
            saveLayer.getBitmap().recycle();
            saveLayer.setBitmap(null);
        }

        if (null != backgroundTextureBitmap && !backgroundTextureBitmap.isRecycled()) {
            backgroundTextureBitmap.recycle();
        }

        int[] toDeleteTextures = new int[1];
        toDeleteTextures[0] = backgroundTextureId;
        // With no overlay the id is 0, which glDeleteTextures silently ignores.
        GLES20.glDeleteTextures(1, toDeleteTextures, 0);

        fbo.release();
        mainProgram.release();

        // The EGL context goes last, after the GL objects created in it.
        BZMedia.releaseEGLContext(glContext);

        if (manager.dialogCancelled) {
            BZFileUtils.deleteFile(finalOutputFile);
            if (null != listener) {
                listener.fail();
            }
            return;
        }

        BZLogUtil.d("DynamicManager", "start mixAudios2Video");
        // Writes the video plus layer audio to outputPath; mixing progress continues from
        // currentProgress.
        int ret = BZMedia.mixAudios2Video(outputPath, finalOutputFile, audioPaths, new MixAudioListener(this, currentProgress));
        // A negative result means mixing failed, so the silent temp video is copied to outputPath
        // instead; either way the temp file is removed.
        if (ret < 0) {
            BZFileUtils.deleteFile(outputPath);
            BZFileUtils.fileCopy(finalOutputFile, outputPath);
            BZFileUtils.deleteFile(finalOutputFile);
        } else {
            BZFileUtils.deleteFile(finalOutputFile);
        }
        String backgroundMusicPath = info.getRootPath();
        // An empty root path or "None" means no background music.
        if (!TextUtils.isEmpty(backgroundMusicPath) && !"None".equals(backgroundMusicPath)) {
            Log.d("DynamicManager", "backgroundMusicPath = " + backgroundMusicPath);
            backgroundMusicPath = BZAssetsFileManager.getFinalPath(context, backgroundMusicPath);
            // Music is written to a second temp file, which replaces outputPath only when
            // addBackgroundMusic returns a non-negative result.
            finalOutputFile = parentPath + "/bgm_" + System.nanoTime() + ".mp4";
            //添加音频
            ret = BZMedia.addBackgroundMusic(outputPath, finalOutputFile, backgroundMusicPath, 1.0f, 1.0f, new BackgroundMusicListener(this));
            if (ret >= 0) {
                BZFileUtils.deleteFile(outputPath);
                BZFileUtils.fileCopy(finalOutputFile, outputPath);
                BZFileUtils.deleteFile(finalOutputFile);
            }
        }
        // success is reported whenever rendering was not cancelled, whatever the audio steps
        // returned.
        if (null != listener) {
            listener.success();
        }
        BZLogUtil.d("DynamicManager", "save Finish");
    }
}
