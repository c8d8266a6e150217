/*
 * Renders several clips off-screen into one silent video, then mixes audio into it. It first finds
 * the longest clip to scale progress and to reject input without duration. It then sets up a GL
 * context, a recorder that takes textures and writes a temporary mp4, and a decoder and cropper
 * for each clip. Each 30 fps step crops a frame from every clip, draws each into its viewport with
 * the frame bitmap on top, and records the result. After cleanup the temporary file is mixed with
 * audioPaths into destPath, or copied there if mixing fails.
 */
package com.cydelor.storyart.video;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.opengl.GLES20;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.TextureInfo;
import com.cydelor.bzmedia.bean.VideoRecordParams;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.recorder.VideoRecorder;
import com.cydelor.bzmedia.utils.BZDeviceUtils;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.dynamic.VideoEntry;

import java.io.File;
import java.util.List;

class VideoExportTask implements Runnable {
    final VideoManager owner;
    final List clips;
    final BZMedia.OnActionListener listener;
    final Bitmap frameBitmap;
    final String destPath;
    final String[] audioPaths;

    VideoExportTask(VideoManager owner, List clips, BZMedia.OnActionListener listener, Bitmap frameBitmap, String destPath, String[] audioPaths) {
        this.owner = owner;
        this.clips = clips;
        this.listener = listener;
        this.frameBitmap = frameBitmap;
        this.destPath = destPath;
        this.audioPaths = audioPaths;
    }

    @Override
    public void run() {
        // The longest clip sets the progress scale; the frame loop itself ends only when every
        // clip runs out of frames.
        long maxDuration = 0;
        for (Object obj : clips) {
            VideoEntry item = (VideoEntry) obj;
            String path = item.videoInfo.getTransPath();
            File transFile = new File(path);
            // Uses the transcoded file when it exists and otherwise the clip path; the decoder
            // setup below makes the same choice, so duration and frames come from the same file.
            if (!transFile.exists()) {
                path = item.videoInfo.getClipPath();
            }

            long duration = BZMedia.getMediaDuration(path);
            if (duration > maxDuration) {
                maxDuration = duration;
            }
        }
        BZLogUtil.d("VideoManager", "videoMaxDuration=" + maxDuration);
        // This fails before any GL context, recorder or decoder exists, so nothing needs
        // releasing.
        if (maxDuration <= 0) {
            BZLogUtil.e("VideoManager", "videoMaxDuration<=0 return");
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        // Defaults apply only without a frame bitmap; the draw loop then skips the bitmap overlay.
        int videoW = 720;
        int videoH = 1280;
        if (frameBitmap != null) {
            videoW = frameBitmap.getWidth();
            // Rounds down to multiples of 8, so a 1085x1925 bitmap gives 1080x1920; the GL
            // context, recorder and framebuffer all use these rounded sizes.
            videoW = videoW / 8 * 8;
            videoH = frameBitmap.getHeight();
            videoH = videoH / 8 * 8;
        }

        long glContext = BZMedia.initGLContext(videoW, videoH);
        VideoRecordParams recordParams = new VideoRecordParams();
        recordParams.setSrcWidth(videoW);
        recordParams.setSrcHeight(videoH);
        recordParams.setTargetWidth(videoW);
        recordParams.setTargetHeight(videoH);
        recordParams.setVideoRotate(0);
        recordParams.setVideoRate(30);
        recordParams.setNeedFlipVertical(false);
        // Frames are fed to the recorder as GL texture ids through updateTexture, not as pixel
        // buffers.
        recordParams.setPixelFormat(BZMedia.PixelFormat.TEXTURE.ordinal());
        recordParams.setHasAudio(false);
        recordParams.setAllFrameIsKey(false);
        recordParams.setSynEncode(true);
        File dir = new File(VideoManager.videoDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The nanoTime suffix gives each export its own temporary file name.
        String tempPath = VideoManager.videoDir + "temp_" + System.nanoTime() + ".mp4";
        recordParams.setOutput_path(tempPath);
        //初始化录制
        VideoRecorder recorder = new VideoRecorder();
        long recordId = recorder.initVideoRecorder();
        recorder.startRecord(recordId, recordParams);

        for (Object obj : clips) {
            VideoEntry item = (VideoEntry) obj;
            String path = item.videoInfo.getTransPath();
            File transFile = new File(path);
            long videoHandle = 0;
            if (transFile.exists()) {
                videoHandle = VideoFrameGetterUtil.init(path, !BZDeviceUtils.hardDecoderEnable());
            } else {
                videoHandle = VideoFrameGetterUtil.init(item.videoInfo.getClipPath(), !BZDeviceUtils.hardDecoderEnable());
            }

            int videoWidth = VideoFrameGetterUtil.getVideoWidth(videoHandle);
            int videoHeight = VideoFrameGetterUtil.getVideoHeight(videoHandle);

            // Handles and crop settings are stored on each clip so the frame loop and the release
            // loop can reach them.
            item.frameGetterHandle = videoHandle;
            TextureInfo textureInfo = new TextureInfo();
            textureInfo.setTextureWidth(videoWidth);
            textureInfo.setTextureHeight(videoHeight);
            item.srcTextureInfo = textureInfo;

            TextureInfo cropTextureInfo = new TextureInfo();
            item.cropTextureInfo = cropTextureInfo;
            // The crop handle is freed per clip in the release loop after recording stops.
            item.cropHandle = BZMedia.initCropTexture();

            // Crop offsets and sizes use the source video dimensions, while viewportRect below uses
            // the output dimensions.
            item.cropLeft = owner.computeOffsetX(item.videoInfo.getDisplayRectF(), item.videoInfo.getWindowRectF(), videoWidth, videoHeight, item.videoInfo.getOrientation());
            item.cropTop = owner.computeOffsetY(item.videoInfo.getDisplayRectF(), item.videoInfo.getWindowRectF(), videoWidth, videoHeight, item.videoInfo.getOrientation());
            item.cropWidth = owner.computeFitWidth(item.videoInfo.getDisplayRectF(), item.videoInfo.getWindowRectF(), videoWidth, videoHeight, item.videoInfo.getOrientation());
            item.cropHeight = owner.computeFitHeight(item.videoInfo.getDisplayRectF(), item.videoInfo.getWindowRectF(), videoWidth, videoHeight, item.videoInfo.getOrientation());
            // The viewport rectangle is in output pixels with a top-left origin; it is flipped
            // when drawn.
            item.viewportRect = owner.computeClipRect(item.videoInfo.getDisplayRectF(), item.videoInfo.getWindowRectF(), videoW, videoH, item.videoInfo.getOrientation());
        }

        FrameBufferUtil frameBuffer = new FrameBufferUtil(videoW, videoH);

        BaseProgram program = new BaseProgram(true);
        BaseProgram normalProgram = new BaseProgram(true);
        // The frame bitmap is uploaded once and reused as the overlay on every frame.
        int frameTextureId = BZOpenGlUtils.loadTexture(frameBitmap);

        long duration = 0;
        long index = 0;
        float progress = 0f;
        while (true) {
            // Timestamps step 1000/30 ms, truncated: index 0 gives 0, 1 gives 33, 3 gives 99.
            duration = (long) (index * 33.333332f);//频率30fps
            index += 1;

            int value = 0;
            for (Object obj : clips) {
                VideoEntry item = (VideoEntry) obj;
                TextureInfo textureInfo = item.srcTextureInfo;
                int textureId = VideoFrameGetterUtil.getVideoFrame(item.frameGetterHandle, duration);
                // A negative id counts the clip as finished for this step; the clip is still drawn
                // below with the last texture id in its cropTextureInfo.
                if (textureId < 0) {
                    value += 1;
                    continue;
                }

                int width = textureInfo.getTextureWidth();
                int height = textureInfo.getTextureHeight();
                int cropTextureId = BZMedia.cropTexture(
                        item.cropHandle,
                        textureId,
                        width,
                        height,
                        item.cropLeft,
                        item.cropTop,
                        item.cropWidth,
                        item.cropHeight
                );
                // If cropping returns no texture, cropTextureInfo keeps the previous frame's id,
                // so that clip repeats its last cropped frame.
                if (cropTextureId > 0) {
                    int cropTextureWidth = item.cropWidth;
                    int cropTextureHeight = item.cropHeight;
                    item.cropTextureInfo.setTextureID(cropTextureId);
                    item.cropTextureInfo.setTextureWidth(cropTextureWidth);
                    item.cropTextureInfo.setTextureHeight(cropTextureHeight);
                }
            }

            // The loop ends only when every clip is finished in the same step, so the output runs
            // as long as the longest clip.
            if (value >= clips.size()) {
                BZLogUtil.d("VideoManager", "视频全部读取完成 break");
                break;
            }

            // Each frame starts from a white canvas with premultiplied-alpha blending, matching
            // the preview renderer.
            frameBuffer.bindFrameBuffer();
            GLES20.glClearColor(1f, 1f, 1f, 1f);
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
            GLES10.glEnable(GLES10.GL_BLEND);
            GLES20.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);

            for (Object obj : clips) {
                VideoEntry item = (VideoEntry) obj;
                Rect clipRect = item.viewportRect;
                // GL viewports start at the bottom-left, so y is videoH minus the rect's bottom:
                // with videoH 1280 and a rect from 100 to 500, y is 780 and the height is 400.
                GLES20.glViewport(clipRect.left, videoH - clipRect.bottom, clipRect.width(), clipRect.height());
                program.setRotation(item.videoInfo.getOrientation());
                program.draw(item.cropTextureInfo.getTextureID());
            }

            // The overlay is drawn after all clips so it covers them; its viewport uses the
            // bitmap's own size.
            if (frameBitmap != null) {
                GLES20.glViewport(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
                normalProgram.draw(frameTextureId);
            }

            frameBuffer.unbindFrameBuffer();

            recorder.updateTexture(recordId, frameBuffer.getFrameBufferTextureID(), -1);

            // The video pass fills 0 to 0.8 of the bar: 5000 of 10000 ms gives 0.4, and the last
            // value is handed to the mix listener as its base.
            progress = duration * 1f / maxDuration * 0.8f;
            if (listener != null) {
                listener.progress(progress);
            }

            // Dismissal is checked after each recorded frame; the loop exits, cleanup still runs,
            // and the dismissed branch below reports failure.
            if (owner.dialogDismissed) {
                break;
            }
        }

        // The recorder stops and is released first; GL objects are deleted while the context still
        // exists, and the EGL context is released last.
        recorder.setStopRecordFlag(recordId);
        recorder.stopRecord(recordId);
        recorder.releaseRecorder(recordId);

        for (Object obj : clips) {
            VideoEntry item = (VideoEntry) obj;
            VideoFrameGetterUtil.release(item.frameGetterHandle);
            BZMedia.cropTextureRelease(item.cropHandle);
        }

        GLES20.glDeleteTextures(1, new int[]{frameTextureId}, 0);
        frameBuffer.release();
        program.release();
        normalProgram.release();
        BZMedia.releaseEGLContext(glContext);

        // A dismissed export deletes the partial temporary file and reports failure instead of
        // mixing audio.
        if (owner.dialogDismissed) {
            BZFileUtils.deleteFile(tempPath);

            if (listener != null) {
                listener.fail();
            }
            return;
        }

        int audioCode = BZMedia.mixAudios2Video(destPath, tempPath, audioPaths, new MixAudioProgressListener(this, progress));

        // A non-negative code means destPath now holds the mixed video, so only the temporary file
        // is removed.
        if (audioCode >= 0) {
            BZFileUtils.deleteFile(tempPath);
        } else {
            // If mixing fails, the silent temporary video is copied to destPath so an output file
            // still exists.
            BZFileUtils.deleteFile(destPath);
            BZFileUtils.fileCopy(tempPath, destPath);
            BZFileUtils.deleteFile(tempPath);
        }

        // Success is reported in both outcomes of mixing.
        if (listener != null) {
            listener.success();
        }

        BZLogUtil.d("VideoManager", "save Finish");
    }
}
