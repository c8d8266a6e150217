/*
 * Per-frame hook of the preview video view: takes the decoded frame texture, runs it through the
 * activity's filterManager and returns the texture of the final picture for display. The GL
 * objects it uses (frameBufferA, program, filterManager) live on the activity and are created when
 * the first frame arrives; frameBufferA is rebuilt whenever the frame size changes. A filter
 * selection made elsewhere is applied here through the filterChanged flag, so it takes effect at
 * the next frame drawn.
 */
package com.cydelor.storyart.video;

import android.opengl.GLES10;
import android.opengl.GLES20;

import app.filter.FilterRenderer;
import app.filter.texture.TextureLoader;

import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;

class DrawFrameListener implements BZVideoView2.OnDrawFrameListener {

    final VideoEditActity activity;

    DrawFrameListener(VideoEditActity videoEditActity) {
        this.activity = videoEditActity;
    }

    @Override
    public int onDrawFrame(int textureId, int width, int height) {
        if (this.activity.frameBufferA == null) {
            this.activity.frameBufferA = new FrameBufferUtil(width, height);
        }
        // A size change, for example 720x1280 to 1080x1920, frees the old buffer and allocates one
        // that matches the new frame.
        if (!(width == this.activity.frameBufferA.getWidth() && height == this.activity.frameBufferA.getHeight())) {
            this.activity.frameBufferA.release();
            this.activity.frameBufferA = new FrameBufferUtil(width, height);
        }
        int texture = textureId;
        if (this.activity.program == null) {
            this.activity.program = new BaseProgram(180, true, false);
        }
        if (this.activity.filterManager == null) {
            this.activity.filterManager = new FilterRenderer();
            // Rendering may have been reported started before this first frame (no surface then).
            this.activity.applyDefaultFilter();
        }
        // The pending selection is applied once, then the flag is cleared.
        if (this.activity.filterChanged) {
            this.activity.applyFilter(this.activity.selectedFilter);
            this.activity.filterChanged = false;
        }
        if (this.activity.filterManager != null) {
            // While isEffectEnabled is false the default bitmap is passed in and the flag is then
            // set, so only that frame gets the bitmap and later frames pass null; noise strength
            // goes in multiplied by four.
            this.activity.filterManager.setInputBitmap(this.activity.isEffectEnabled ? null : TextureLoader.createDefaultBitmap(this.activity.getApplicationContext()), this.activity.noiseStrength * 4.0f);
            if (!this.activity.isEffectEnabled) {
                this.activity.isEffectEnabled = true;
            }
            this.activity.filterManager.setStrength(this.activity.vignetteStrength);
            // The frame is drawn into frameBufferA first, and the filter reads from A's texture.
            this.activity.frameBufferA.bindFrameBuffer();
            this.activity.program.draw(texture);
            this.activity.frameBufferA.unbindFrameBuffer();
            texture = this.activity.filterManager.renderTexture(this.activity.frameBufferA.getFrameBufferTextureID(), width, height);
        }
        // The filter result is drawn back into A over a white clear, so the view always receives
        // A's texture.
        this.activity.frameBufferA.bindFrameBuffer();
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES10.glClear(16384);
        GLES20.glViewport(0, 0, width, height);
        this.activity.program.draw(texture);
        this.activity.frameBufferA.unbindFrameBuffer();
        return this.activity.frameBufferA.getFrameBufferTextureID();
    }
}
