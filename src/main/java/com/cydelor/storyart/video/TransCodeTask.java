/*
 * Runnable that transcodes the chosen video (the clip if one exists, else the original) into one
 * or two MP4 files in the app's files directory. The first pass, with FirstTransCodeListener,
 * writes the filtered video; when isBlur is set, a second pass over the same input, with
 * BlurTransCodeListener and a mask bitmap, writes the blurred copy. Both passes use the same
 * parameters (video only, 24 fps, capped at maxWidth) and share one BaseProgram and the activity's
 * frameBufferB, which are released at the end. The result goes to listener as success or fail, and
 * cancel() can stop the work through the volatile handles.
 */
package com.cydelor.storyart.video;

import android.graphics.Bitmap;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.VideoTransCodeParams;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.utils.BZDeviceUtils;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.blur.view.mask.MaskBitmapFactory;

class TransCodeTask implements Runnable {

    /**
     * Receives progress and the final outcome.
     */
    final BZMedia.OnActionListener listener;
    /**
     * Given to both passes as the maximum output width.
     */
    final int maxWidth;
    final VideoEditActity activity;
    /**
     * Transcode handles of the two passes (0 until opened), and the cancel flag set by cancel().
     */
    volatile long context, blurContext;
    /**
     * Set by cancel(); checked before the blur pass and again before the outcome is reported.
     */
    volatile boolean cancelled;

    TransCodeTask(VideoEditActity videoEditActity, int maxWidth, BZMedia.OnActionListener onActionListener) {
        this.activity = videoEditActity;
        this.maxWidth = maxWidth;
        this.listener = onActionListener;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        String inPath = this.activity.videoPath;
        // A clip made earlier takes precedence over the original video.
        if (this.activity.mVideoInfo.getClipPath() != null) {
            inPath = this.activity.mVideoInfo.getClipPath();
        }
        String outPath = this.activity.getFilesDir().getAbsolutePath() + "/trans_" + System.currentTimeMillis() + ".mp4";
        VideoTransCodeParams params = new VideoTransCodeParams();
        params.setInputPath(inPath);
        params.setOutputPath(outPath);
        params.setDoWithVideo(true);
        params.setVideoRotate(this.activity.rotation);
        // Software decoding is used when the device reports that hardware decoding is not
        // available.
        params.setUserSoftDecode(!BZDeviceUtils.hardDecoderEnable());
        params.setDoWithAudio(false);
        params.setMaxWidth(this.maxWidth);
        params.setFrameRate(24);
        params.setNeedCallBackVideo(true);
        // Cleared so that the first frame of the first pass writes a new thumbnail.
        this.activity.mVideoInfo.setThumbnailPath(null);
        context = BZMedia.initVideoTransCode();
        VideoTransCodeParams blurParams = null;
        String blurOutPath = null;
        Bitmap maskBitmap = null;
        // a second pass renders the blurred copy of the video
        if (this.activity.isBlur) {
            // The timestamp is offset by 100 so that this name normally differs from outPath.
            blurOutPath = this.activity.getFilesDir().getAbsolutePath() + "/trans_" + (System.currentTimeMillis() + 100) + ".mp4";
            blurParams = new VideoTransCodeParams();
            blurParams.setInputPath(inPath);
            blurParams.setOutputPath(blurOutPath);
            blurParams.setDoWithVideo(true);
            blurParams.setVideoRotate(this.activity.rotation);
            blurParams.setUserSoftDecode(!BZDeviceUtils.hardDecoderEnable());
            blurParams.setDoWithAudio(false);
            blurParams.setMaxWidth(this.maxWidth);
            blurParams.setFrameRate(24);
            blurParams.setNeedCallBackVideo(true);
            this.activity.mVideoInfo.setThumbnailPath(null);
            blurContext = BZMedia.initVideoTransCode();
            final int width = BZMedia.getVideoWidth(inPath);
            final int height = BZMedia.getVideoHeight(inPath);
            // The mask is built from the source's width and height read from the file; for
            // 1080x1920 the first two values passed are 540 and 960.
            maskBitmap = MaskBitmapFactory.createMaskBitmap(this.activity, width / 2, height / 2, 1.0f, 0.0f, 1, width, height, width, height);
        }
        boolean success = true;
        BaseProgram program = new BaseProgram(180, true, false);
        // A negative result counts as failure.
        int result = BZMedia.startVideoTransCode(context, params, new FirstTransCodeListener(this, program));
        if (result < 0) {
            BZLogUtil.e("VideoEditActity", "转码失败");
            this.activity.mVideoInfo.setTransPath(null);
            // Clearing isBlur skips the blur pass below.
            this.activity.isBlur = false;
            success = false;
        } else {
            this.activity.mVideoInfo.setTransPath(outPath);
        }
        if (this.activity.isBlur && !cancelled) {
            // 0.3 marks the end of the first pass's share of the bar, and the blur pass reports
            // from 0.3 to 1.0.
            this.listener.progress(0.3f);
            result = BZMedia.startVideoTransCode(blurContext, blurParams, new BlurTransCodeListener(this, program, maskBitmap));
            if (result < 0) {
                BZLogUtil.e("VideoEditActity", "转码失败");
                this.activity.mVideoInfo.setBlurPath(null);
                // A failed blur pass makes the whole job fail, so the first pass's file is deleted
                // as well.
                BZFileUtils.deleteFile(outPath);
                success = false;
            } else {
                this.activity.mVideoInfo.setBlurPath(blurOutPath);
            }
            // The blur context is freed whether the pass succeeded or not.
            BZMedia.stopVideoTransCode(blurContext);
        }
        // The mask is freed whether the blur pass ran or not.
        if (!(maskBitmap == null || maskBitmap.isRecycled())) {
            maskBitmap.recycle();
        }
        // The first pass's context is freed once both passes are done.
        BZMedia.stopVideoTransCode(context);
        BZLogUtil.d("VideoEditActity", "videoTransCode 耗时=" + (System.currentTimeMillis() - start));
        if (this.listener != null) {
            // Full progress is sent just before success. A failure or cancel sends no final
            // progress.
            if (success && !cancelled) {
                this.listener.progress(1.0f);
                this.listener.success();
            } else {
                this.listener.fail();
            }
        }
        // The shared program and frameBufferB are released after the listener has been told;
        // nulling frameBufferB makes the listeners allocate a new one at the next transcode's
        // frame size.
        program.release();
        if (this.activity.frameBufferB != null) {
            this.activity.frameBufferB.release();
            this.activity.frameBufferB = null;
        }
    }

    /**
     * Stops the running pass after its current frame and keeps the blur pass from starting; the
     * listener then gets fail().
     */
    void cancel() {
        // The flag is set before the contexts are stopped, so run() sees it when the running pass
        // returns.
        cancelled = true;
        BZMedia.stopVideoTransCode(context);
        BZMedia.stopVideoTransCode(blurContext);
    }
}
