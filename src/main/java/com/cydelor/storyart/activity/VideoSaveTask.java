/*
 * Renders an animated template to an MP4 on a background thread. run opens a frame getter for each
 * video layer and builds the Lottie layers through activity. It takes the longer of the video and
 * Lottie durations, then steps through time at 30 frames per second. For each frame it draws every
 * layer into the main layer's bitmap, uploads that as a texture and passes the framebuffer texture
 * to the recorder. Afterwards it frees decoders, drawables and GL resources and, unless cancelled,
 * mixes in the video layers' audio and any background music, reporting through listener.
 */
package com.cydelor.storyart.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.DynamicLayerView;
import com.cydelor.storyart.dynamic.VideoEntry;
import com.cydelor.storyart.video.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 后台将Lottie图层与视频帧编码成视频，并混合音频
 */
class VideoSaveTask implements Runnable {
    final DynamicConfigInfo info;
    final Context context;
    final int targetWidth;
    /**
     * Passed through to buildLottieLayers unchanged, along with textViews.
     */
    final List elements;
    final List textViews;

    final BZMedia.OnActionListener listener;
    final String outputPath;
    final Bitmap logoBitmap;
    /**
     * Provides layer building, the duration and frame helpers, and the cancelSave flag checked
     * after each frame.
     */
    final BZTestActivity activity;

    VideoSaveTask(BZTestActivity activity, DynamicConfigInfo configInfo, Context context, int targetWidth, List elements, List textViews,
            BZMedia.OnActionListener listener, String outputPath, Bitmap logo) {
        this.activity = activity;
        this.info = configInfo;
        this.context = context;
        this.targetWidth = targetWidth;
        this.elements = elements;
        this.textViews = textViews;
        this.listener = listener;
        this.outputPath = outputPath;
        this.logoBitmap = logo;
    }

    public void run() {

        long videoWindowMaxDuration = 0;
        List<String> audioPathList = new ArrayList<>();
        String videoPath;
        VideoEntry videoEntry;
        final HashMap<String, VideoEntry> videoLayers = this.info.getLayers();
        if (null != videoLayers && !videoLayers.isEmpty()) {
            Iterator<Map.Entry<String, VideoEntry>> iterator = videoLayers.entrySet().iterator();
            Map.Entry<String, VideoEntry> entry;
            VideoInfo videoInfo;
            while (iterator.hasNext()) {
                entry = iterator.next();
                videoEntry = entry.getValue();
                videoInfo = videoEntry.videoInfo;
                // The source path is chosen with priority: transcoded path first, then clip path,
                // then the original path. For example, when all three are set, the transcoded path
                // is used.
                videoPath = null;
                if (null != videoInfo) {
                    videoPath = videoInfo.getVideoPath();
                    if (null != videoInfo.getClipPath()) {
                        videoPath = videoInfo.getClipPath();
                    }
                    if (null != videoInfo.getTransPath()) {
                        videoPath = videoInfo.getTransPath();
                    }
                    if (TextUtils.isEmpty(videoPath)) {
                        BZLogUtil.e("bz_BZTestActivity", entry.getKey() + " TextUtils.isEmpty(videoPath)");
                        continue;
                    }
                    // Muted videos are still decoded and drawn but add no audio source.
                    if (!videoInfo.isMute()) {
                        audioPathList.add(videoPath);
                    }
                }
                // An entry without videoInfo has no path and is skipped, so its frameGetterHandle
                // is left as it was.
                if (null == videoPath) {
                    BZLogUtil.d("bz_BZTestActivity", "startSave null==videoPath");
                    continue;
                }
                long duration = BZMedia.getMediaDuration(videoPath);
                if (duration > videoWindowMaxDuration) {
                    videoWindowMaxDuration = duration;
                }
                // Software decoding is requested whenever BZDeviceUtils reports hardware decoding
                // unavailable.
                videoEntry.frameGetterHandle = VideoFrameGetterUtil.init(videoPath, !BZDeviceUtils.hardDecoderEnable());
            }
        }
        // audios stays null when there is no unmuted video.
        String[] audios = null;
        if (!audioPathList.isEmpty()) {
            audios = new String[audioPathList.size()];
            audioPathList.toArray(audios);
        }
        BZLogUtil.d("bz_BZTestActivity", "videoMaxDuration="+videoWindowMaxDuration);
        List<DynamicLayerView> lottieSaveLayerList = this.activity.buildLottieLayers(this.context, this.info, this.targetWidth, this.elements, this.textViews);
        if (null == lottieSaveLayerList || lottieSaveLayerList.isEmpty()) {
            BZLogUtil.e("bz_BZTestActivity", "null==lottieSaveLayerList||lottieSaveLayerList.isEmpty()");
            if (null != this.listener) {
                this.listener.fail();
            }
            return;
        }

        // The loop length is the longest of all video durations and Lottie composition durations.
        long maxDuration = this.activity.maxDuration(lottieSaveLayerList, videoWindowMaxDuration);
        BZLogUtil.d("bz_BZTestActivity", "final maxDuration="+maxDuration);
        this.activity.bindImageAssets(this.info, lottieSaveLayerList, maxDuration);
        final DynamicLayerView lottieMainLayerView = lottieSaveLayerList.get(0);
        int mExportVideoWidth = this.targetWidth;
        // Height follows the main bitmap's aspect ratio at targetWidth; then both sides are
        // rounded down to a multiple of 8. For example, 1080 by 1925 becomes 1080 by 1920.
        int mExportVideoHeight = lottieMainLayerView.getBitmap().getHeight() * mExportVideoWidth / lottieMainLayerView.getBitmap().getWidth();
        mExportVideoWidth = mExportVideoWidth / 8 * 8;
        mExportVideoHeight = mExportVideoHeight / 8 * 8;
        // The GL context is created on this thread before any GL call below and is released only
        // after all GL resources are freed.
        final long mEGLContext = BZMedia.initGLContext(mExportVideoWidth, mExportVideoHeight);
        VideoRecordParams params = new VideoRecordParams();
        params.setSrcWidth(mExportVideoWidth);
        params.setSrcHeight(mExportVideoHeight);
        params.setTargetWidth(mExportVideoWidth);
        params.setTargetHeight(mExportVideoHeight);
        params.setVideoRotate(0);
        params.setVideoRate(30);
        params.setNeedFlipVertical(false);
        params.setPixelFormat(BZMedia.PixelFormat.TEXTURE.ordinal());
        // The first pass is encoded without audio; audio is added afterwards by mixing into
        // outputPath.
        params.setHasAudio(false);
        params.setAllFrameIsKey(false);
        params.setSynEncode(true);
        File outFile = new File(outputPath);
        if (!outFile.exists()) {
            outFile.getParentFile().mkdir();
        }
        String filesDirPath = this.context.getFilesDir().getAbsolutePath();
        // Frames go to a unique temp file in the app's files directory; outputPath is written only
        // in the mixing steps.
        String outPath = filesDirPath + "/temp_" + System.nanoTime() + ".mp4";
        params.setOutput_path(outPath);
        VideoRecorder recorder = new VideoRecorder();
        long recorderHandle = recorder.initVideoRecorder();
        recorder.startRecord(recorderHandle, params);
        FrameBufferUtil frameBufferUtil = new FrameBufferUtil(mExportVideoWidth, mExportVideoHeight);
        BaseProgram baseProgram = new BaseProgram(true);
        // Frame n is taken at (long)(n * 33.33) ms; for example, frame 3 is at 100 ms. With
        // maxDuration 1000, frames 0 to 30 are drawn, and frame 31 at 1033 ms ends the loop.
        final float FRAME_INTERVAL = 1000f / 30;
        long currentTime;
        float playTimeProgress = 0, finalProgress = 0, innerProgress;
        long frameNum = 0;
        int logoTextureId = BZOpenGlUtils.loadTexture(this.logoBitmap);
        do {
            currentTime = (long) (FRAME_INTERVAL * frameNum++);
            playTimeProgress = currentTime * 1.0f / maxDuration;
            if (playTimeProgress > 1.0f) {
                break;
            }
            // Video frames are pushed into the main composition's images before the layers are
            // drawn.
            this.activity.updateVideoFrames(videoLayers, lottieMainLayerView, currentTime);
            GLES20.glViewport(0, 0, mExportVideoWidth, mExportVideoHeight);
            frameBufferUtil.bindFrameBuffer();
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
            GLES10.glEnable(GLES10.GL_BLEND);
            GLES20.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
            DynamicLayerView lottieSaveLayerView;
            LottieDrawable lottieDrawable;
            long setFrameTime = System.currentTimeMillis();
            // The main canvas is cleared to white each frame. Layers are then drawn onto it in
            // list order, main first and text on top.
            lottieMainLayerView.getCanvas().drawColor(Color.WHITE);
            for (int i = 0; i < lottieSaveLayerList.size(); i++) {
                lottieSaveLayerView = lottieSaveLayerList.get(i);
                lottieDrawable = lottieSaveLayerView.getLottieDrawable();
                // When the config is ready, each layer loops on its own duration. For example, at
                // 4500 ms a 3000 ms layer is at 1500 ms, which is progress 0.5. Otherwise progress
                // rises and is clamped at 1, holding the last frame.
                if (this.info.isReady()) {
                    finalProgress = currentTime % (long) (lottieDrawable.getComposition().getDuration());
                    innerProgress = finalProgress * 1.0f / lottieDrawable.getComposition().getDuration();
                } else {
                    innerProgress = currentTime * 1.0f / lottieDrawable.getComposition().getDuration();
                }
                if (innerProgress >= 1.0f) {
                    innerProgress = 1.0f;
                }
                lottieDrawable.setProgress(innerProgress);
                lottieDrawable.draw(lottieMainLayerView.getCanvas());
            }
            BZLogUtil.d("bz_BZTestActivity", "lottie setframe takes time="+(System.currentTimeMillis() - setFrameTime));
            int textureId = BZOpenGlUtils.loadTexture(lottieMainLayerView.getBitmap());
            baseProgram.draw(textureId);
            // The per-frame texture is deleted right after drawing, so one upload is alive at a
            // time.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            BZLogUtil.d("bz_BZTestActivity", "video getbitmap takes time="+(System.currentTimeMillis() - setFrameTime));

            // The logo is drawn into a square viewport at the framebuffer's origin, sized width /
            // 6; for example, 120 pixels for a 720 width.
            if (null != this.logoBitmap) {
                int marginWidth = mExportVideoWidth / 6;
                GLES20.glViewport(0, 0, marginWidth, marginWidth);
                baseProgram.draw(logoTextureId);
            }

            frameBufferUtil.unbindFrameBuffer();
            recorder.updateTexture(recorderHandle, frameBufferUtil.getFrameBufferTextureID(), -1);
            finalProgress = 0;
            String path = this.info.getRootPath();
            // Encoding takes a share of total progress. It is 1.0 with no audio and no background
            // music, 0.8 with both, and 0.9 with either one. That share is then scaled by the
            // play-time progress.
            finalProgress = (audioPathList.size() == 0 && (TextUtils.isEmpty(path) || "None".equals(path))) ? 1.0f : (audioPathList .size() > 0 && !TextUtils.isEmpty(path) && !"None".equals(path)) ? 0.8f : 0.9f;
            finalProgress = playTimeProgress * finalProgress;
            if (null != this.listener) {
                this.listener.progress(finalProgress);
            }
        } while (!this.activity.cancelSave);
        recorder.setStopRecordFlag(recorderHandle);
        recorder.stopRecord(recorderHandle);
        recorder.releaseRecorder(recorderHandle);
        if (null != videoLayers) {
            Iterator<Map.Entry<String, VideoEntry>> iterator = videoLayers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, VideoEntry> videoEntryEntry = iterator.next();
                videoEntry = videoEntryEntry.getValue();
                // The handle is reset to 0 after release, so updateVideoFrames skips the entry
                // from then on.
                VideoFrameGetterUtil.release(videoEntry.frameGetterHandle);
                videoEntry.frameGetterHandle = 0;
            }
        }
        DynamicLayerView lottieSaveLayerView;
        for (int i = 0; i < lottieSaveLayerList.size(); i++) {
            lottieSaveLayerView = lottieSaveLayerList.get(i);
            lottieSaveLayerView.getLottieDrawable().clearComposition();
        }
        // The main bitmap is recycled here, so the main layer's bitmap can't be drawn again after
        // the save.
        lottieMainLayerView.getBitmap().recycle();
        GLES20.glDeleteTextures(1, new int[]{logoTextureId}, 0);
        frameBufferUtil.release();
        baseProgram.release();
        BZMedia.releaseEGLContext(mEGLContext);
        // On cancel, the temp file is deleted and fail is reported, with no mixing.
        if (this.activity.cancelSave) {
            BZFileUtils.deleteFile(outPath);
            if (null != this.listener) {
                this.listener.fail();
            }
            return;
        }
        BZLogUtil.d("bz_BZTestActivity", "start mixAudios2Video");
        MixAudioListener bgmListener = new MixAudioListener(this, finalProgress);
        // When mixing succeeds (a result of 0 or more), the mixed file is already at outputPath
        // and only the temp is removed. Otherwise the silent temp is copied to outputPath as a
        // fallback.
        if (BZMedia.mixAudios2Video(outputPath, outPath, audios, bgmListener) >= 0) {
            BZFileUtils.deleteFile(outPath);
        } else {
            BZFileUtils.deleteFile(outputPath);
            BZFileUtils.fileCopy(outPath, outputPath);
            BZFileUtils.deleteFile(outPath);
        }

        String path = this.info.getRootPath();
        // Background music is added only when the root path is non-empty and not "None". The
        // result replaces outputPath only on success; otherwise outputPath keeps the earlier file
        // and success is still reported.
        if (!TextUtils.isEmpty(path) && !"None".equals(path)) {
            Log.d("bz_BZTestActivity", "backgroundMusicPath = " + path);
            path = BZAssetsFileManager.getFinalPath(this.context, path);
            outPath = filesDirPath + "/bgm_" + System.nanoTime() + ".mp4";
            BackgroundMusicListener bgmlistener = new BackgroundMusicListener(this);
            int bgm = BZMedia.addBackgroundMusic(outputPath, outPath, path, 1, 1, bgmlistener);
            if (bgm >= 0) {
                BZFileUtils.deleteFile(outputPath);
                BZFileUtils.fileCopy(outPath, outputPath);
                BZFileUtils.deleteFile(outPath);
            }
        }
        if (null != this.listener) {
            this.listener.success();
        }
        BZLogUtil.d("bz_BZTestActivity", "save Finish");
    }
}
