/*
 * Frame callbacks for the second, blur transcode pass that TransCodeTask starts. Each decoded
 * frame may first go through the same colour filter stage as the first pass (previewFilters, drawn
 * through the shared frameBufferB). It then goes through the activity's allFilters renderer, which
 * holds the mask bitmap, and the resulting texture is returned for encoding. Both renderers are
 * created on the first frame and kept on the activity, so later frames reuse them until
 * videoTransCodeFinish releases and clears them. Output size and thumbnail are written to
 * mVideoInfo only where they are still unset.
 */
package com.cydelor.storyart.video;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.filter.FilterRenderer;
import app.filter.texture.TextureLoader;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.utils.BZBitmapUtil;
import com.cydelor.bzmedia.utils.BZLogUtil;

class BlurTransCodeListener implements BZMedia.OnVideoTransCodeListener {

    /**
     * Gives access to the activity's shared render state and to the progress listener.
     */
    final TransCodeTask owner;

    final BaseProgram program;
    /**
     * Mask handed to allFilters when that renderer is created; TransCodeTask recycles it after
     * both passes, which is why its state is checked before use.
     */
    final Bitmap maskBitmap;

    BlurTransCodeListener(TransCodeTask transCodeTask, BaseProgram baseProgram, Bitmap maskBitmap) {
        this.owner = transCodeTask;
        this.program = baseProgram;
        this.maskBitmap = maskBitmap;
    }

    /**
     * Runs for each decoded frame, and the returned texture id is what gets encoded, so each stage
     * below replaces texture with its own output.
     */
    @Override
    public int onTextureCallBack(int textureId, int width, int height, long presentationTimeUs, long count) {
        BZLogUtil.d("VideoEditActity", "onTextureCallBack textureId=" + textureId + " width=" + width + " height=" + height + " pts=" + presentationTimeUs + " videoTime=" + count);
        int texture = textureId;
        // The colour stage runs only when a named filter, noise or vignette is set; with none of
        // them, the raw frame goes straight to the blur stage.
        if (this.owner.activity.filterName != null || this.owner.activity.noiseStrength > 0.0f || this.owner.activity.vignetteStrength > 0.0f) {
            // Built from the settings seen at the first frame, with noise scaled by four (a
            // noiseStrength of 0.25 becomes 1.0); changes made later in the pass are not picked
            // up.
            if (this.owner.activity.previewFilters == null) {
                this.owner.activity.previewFilters = new FilterRenderer();
                this.owner.activity.previewFilters.setStrength(this.owner.activity.vignetteStrength);
                this.owner.activity.previewFilters.setInputBitmap(TextureLoader.createDefaultBitmap(this.owner.activity.getApplicationContext()), this.owner.activity.noiseStrength * 4.0f);
                this.owner.activity.previewFilters.setFilterByName(this.owner.activity.filterName, 0);
                this.owner.activity.previewFilters.setAlpha(this.owner.activity.filterAlpha());
            }
            if (this.owner.activity.previewFilters != null) {
                if (this.owner.activity.frameBufferB == null) {
                    this.owner.activity.frameBufferB = new FrameBufferUtil(width, height);
                }
                // The source is drawn into frameBufferB, filtered from B's texture, and the filter
                // output is drawn back into B, so this stage always hands on B's texture; B keeps
                // the size of the first frame it was created for.
                this.owner.activity.frameBufferB.bindFrameBuffer();
                GLES20.glViewport(0, 0, width, height);
                this.program.draw(textureId);
                this.owner.activity.frameBufferB.unbindFrameBuffer();
                texture = this.owner.activity.previewFilters.renderTexture(this.owner.activity.frameBufferB.getFrameBufferTextureID(), width, height);
                this.owner.activity.frameBufferB.bindFrameBuffer();
                this.program.draw(texture);
                this.owner.activity.frameBufferB.unbindFrameBuffer();
                texture = this.owner.activity.frameBufferB.getFrameBufferTextureID();
            }
        }
        if (this.owner.activity.isBlur) {
            // Without a usable mask the renderer is created without one.
            if (this.owner.activity.allFilters == null) {
                this.owner.activity.allFilters = new FilterRenderer();
                if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                    this.owner.activity.allFilters.setMaskBitmap(this.maskBitmap, 3.0f);
                }
            }
            // The blur stage takes whatever the colour stage produced, or the raw frame.
            texture = this.owner.activity.allFilters.renderTexture(texture, width, height);
        }
        // The encoded size is recorded only if no earlier frame or pass has set it.
        if (this.owner.activity.mVideoInfo.getTransWidth() <= 0) {
            this.owner.activity.mVideoInfo.setTransWidth(width);
        }
        if (this.owner.activity.mVideoInfo.getTransHeight() <= 0) {
            this.owner.activity.mVideoInfo.setTransHeight(height);
        }
        // TransCodeTask clears the path before either pass starts, so once the first pass has
        // written a thumbnail this block is skipped; if none exists, a temporary program and
        // buffer cleared to white render the frame, which is read back and saved as a JPEG.
        if (this.owner.activity.mVideoInfo.getThumbnailPath() == null) {
            String localPath = this.owner.activity.getFilesDir().getAbsolutePath() + "/thumb_" + System.currentTimeMillis() + ".jpg";
            BaseProgram baseProgram = new BaseProgram(false);
            FrameBufferUtil frameBufferUtil = new FrameBufferUtil(width, height);
            frameBufferUtil.bindFrameBuffer();
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            baseProgram.draw(texture);
            Bitmap readPixels = BZMedia.bzReadPixels(0, 0, width, height);
            BZBitmapUtil.saveBitmapToSDcard(readPixels, localPath);
            frameBufferUtil.unbindFrameBuffer();
            frameBufferUtil.release();
            baseProgram.release();
            this.owner.activity.mVideoInfo.setThumbnailPath(localPath);
            BZLogUtil.d("VideoEditActity", "thumbnailPath=" + localPath);
        }
        return texture;
    }

    @Override
    public byte[] onPcmCallBack(byte[] pcm) {
        // Audio buffers are returned unchanged.
        BZLogUtil.d("VideoEditActity", "onPcmCallBack=" + pcm + " length=" + pcm.length);
        return pcm;
    }

    @Override
    public void videoTransCodeProgress(float progress) {
        BZLogUtil.d("VideoEditActity", "videoTransCodeProgress progress=" + progress);
        // This pass maps onto the upper 70% of the overall bar: progress 0.5 reports 0.3 + 0.35 =
        // 0.65, and 1.0 reports 1.0.
        if (this.owner.listener != null) {
            this.owner.listener.progress((0.7f * progress) + 0.3f);
        }
    }

    @Override
    public void videoTransCodeFinish() {
        // Both renderers are released and set to null so that a later transcode builds them again
        // from the current settings.
        if (this.owner.activity.previewFilters != null) {
            this.owner.activity.previewFilters.release();
            this.owner.activity.previewFilters = null;
        }
        if (this.owner.activity.allFilters != null) {
            this.owner.activity.allFilters.release();
            this.owner.activity.allFilters = null;
        }
    }
}
