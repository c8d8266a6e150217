/*
 * Frame callbacks for the first transcode pass that TransCodeTask starts, which writes the
 * unblurred output. Each frame may pass through a colour filter stage built from the activity's
 * filter name, noise and vignette settings and drawn through the shared frameBufferB; the
 * resulting texture is returned for encoding. The first frame also fills in the output size and a
 * thumbnail in mVideoInfo. When a blur pass follows, progress is scaled so this pass fills only
 * the first 30% of the bar, and videoTransCodeFinish frees the filter renderer so the blur pass
 * builds its own.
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

class FirstTransCodeListener implements BZMedia.OnVideoTransCodeListener {

    final TransCodeTask owner;

    /**
     * Shared with the blur pass; TransCodeTask releases it after both passes.
     */
    final BaseProgram program;

    FirstTransCodeListener(TransCodeTask transCodeTask, BaseProgram baseProgram) {
        this.owner = transCodeTask;
        this.program = baseProgram;
    }

    /**
     * Returns the texture to encode; returning textureId unchanged encodes the decoded frame as it
     * is.
     */
    @Override
    public int onTextureCallBack(int textureId, int width, int height, long presentationTimeUs, long count) {
        BZLogUtil.d("VideoEditActity", "onTextureCallBack textureId=" + textureId + " width=" + width + " height=" + height + " pts=" + presentationTimeUs + " videoTime=" + count);
        int texture = textureId;
        // With no filter name and zero noise and vignette, this stage is skipped and the raw frame
        // is encoded.
        if (this.owner.activity.filterName != null || this.owner.activity.noiseStrength > 0.0f || this.owner.activity.vignetteStrength > 0.0f) {
            // Settings are read once, at the first frame of the pass; noise goes in multiplied by
            // four, so 0.5 becomes 2.0.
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
                // Source into frameBufferB, filter from B's texture, filter output back into B, so
                // the stage hands on B's texture; B is allocated at the first frame's size and is
                // kept for the blur pass.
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
        // Only the first frame fills these in while they are unset.
        if (this.owner.activity.mVideoInfo.getTransWidth() <= 0) {
            this.owner.activity.mVideoInfo.setTransWidth(width);
        }
        if (this.owner.activity.mVideoInfo.getTransHeight() <= 0) {
            this.owner.activity.mVideoInfo.setTransHeight(height);
        }
        // TransCodeTask nulls the path before starting, so this runs on the first frame only and
        // shows the filtered, unblurred picture, drawn into a temporary buffer cleared to white,
        // read back and saved as a JPEG in the files directory.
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
        // When a blur pass follows, this pass covers 0 to 0.3 (progress 0.5 reports 0.15);
        // otherwise it reports its own progress directly.
        if (this.owner.listener != null) {
            if (this.owner.activity.isBlur) {
                this.owner.listener.progress(0.3f * progress);
            } else {
                this.owner.listener.progress(progress);
            }
        }
    }

    @Override
    public void videoTransCodeFinish() {
        // Released and cleared so that the blur pass builds a fresh renderer from the current
        // settings.
        if (this.owner.activity.previewFilters != null) {
            this.owner.activity.previewFilters.release();
            this.owner.activity.previewFilters = null;
        }
    }
}
