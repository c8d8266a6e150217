/*
 * Draw callback for one clip's video view. It renders the incoming texture into the clip's own
 * offscreen framebuffer over a white background and returns that framebuffer's texture for the
 * view to display. The framebuffer and program are created on first use and stored on the clip,
 * where ReleaseClipGlResources later frees them.
 */
package com.cydelor.storyart.video;

import android.opengl.GLES10;
import android.opengl.GLES20;

import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.storyart.dynamic.VideoEntry;

class DrawFrameRenderer implements BZVideoView2.OnDrawFrameListener {
    final VideoManager manager;
    final VideoEntry clip;

    DrawFrameRenderer(VideoManager manager, VideoEntry clip) {
        this.manager = manager;
        this.clip = clip;
    }

    @Override
    public int onDrawFrame(int texture, int width, int height) {
        if (clip.frameBuffer == null) {
            clip.frameBuffer = new FrameBufferUtil(width, height);
        } else if (width != clip.frameBuffer.getWidth() || height != clip.frameBuffer.getHeight()) {
            clip.frameBuffer.release();
            clip.frameBuffer = new FrameBufferUtil(width, height);
        }

        if (clip.program == null) {
            clip.program = new BaseProgram(false);
        }

        clip.frameBuffer.bindFrameBuffer();
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);

        GLES10.glEnable(GLES10.GL_BLEND);
        // Source counts at full weight and destination is scaled by one minus source alpha, so
        // transparent areas show the white clear color.
        GLES20.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glViewport(0, 0, width, height);

        clip.program.draw(texture);

        clip.frameBuffer.unbindFrameBuffer();

        // The caller receives the offscreen texture, not the original input texture.
        return clip.frameBuffer.getFrameBufferTextureID();
    }
}
