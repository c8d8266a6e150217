/* Stand-in for the native bzmedia SDK's texture-to-H.264 encoder (not served): it has no encoder, so startRecording reports onPrepared(false), frames are dropped, no packet is handed on and stopRecording reports onStopped(false). */
package com.cydelor.bzmedia.encoder;

import android.opengl.EGLContext;

public class TextureMovieEncoder {
    private OnVideoEncodeListener onVideoEncodeListener;

    /** Size, bit rate, shared EGL context and flip of a recording; the stand-in reads none of them. */
    public static class EncoderConfig {
        public EncoderConfig(int width, int height, int bitRate, EGLContext sharedEglContext, boolean flipVertical) {
        }
    }

    public void setOnVideoEncodeListener(OnVideoEncodeListener onVideoEncodeListener) {
        this.onVideoEncodeListener = onVideoEncodeListener;
    }

    /** Never called: the stand-in makes no packets. */
    public void setOnVideoPacketAvailableListener(OnVideoPacketAvailableListener listener) {
    }

    public void startRecording(EncoderConfig config) {
        if (onVideoEncodeListener != null) {
            onVideoEncodeListener.onPrepared(false);
        }
    }

    public void stopRecording() {
        if (onVideoEncodeListener != null) {
            onVideoEncodeListener.onStopped(false);
        }
    }

    public void updateSharedContext(EGLContext sharedContext) {
    }

    public void setTextureId(int textureId) {
    }

    public void frameAvailable() {
    }
}
