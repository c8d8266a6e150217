/*
 * Performs the same release as ReleaseClipGlResources: frees the clip's program and framebuffer
 * and nulls both, so a later DrawFrameRenderer call rebuilds them at the current size.
 */
package com.cydelor.storyart.video;

import com.cydelor.storyart.dynamic.VideoEntry;

class ReleaseClipGlResourcesAlt implements Runnable {
    final VideoManager manager;
    final VideoEntry clip;

    ReleaseClipGlResourcesAlt(VideoManager manager, VideoEntry clip) {
        this.manager = manager;
        this.clip = clip;
    }

    @Override
    public void run() {
        if (clip.program != null) {
            clip.program.release();
            clip.program = null;
        }
        if (clip.frameBuffer != null) {
            clip.frameBuffer.release();
            clip.frameBuffer = null;
        }
    }
}
