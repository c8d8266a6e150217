/* Stand-in for the native bzmedia SDK's video recorder (not served): draws each texture into the input surface of an android.media.MediaCodec H.264 encoder, on the caller's current EGL context, and writes the stream with MediaMuxer (video only). */
package com.cydelor.bzmedia.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import com.cydelor.bzmedia.bean.VideoRecordParams;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.GlHelper;
import com.cydelor.bzmedia.utils.BZLogUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Use on one thread with a current EGL context (BZMedia.initGLContext):
 * initVideoRecorder, startRecord, updateTexture per frame, setStopRecordFlag, stopRecord,
 * releaseRecorder. Textures are drawn as they are (bottom row at t=0) unless the params ask for a
 * vertical flip. Timestamps are frame index / videoRate unless updateTexture gets one (ms, >= 0).
 */
public class VideoRecorder {
    private static final String TAG = "VideoRecorder";
    private static final AtomicLong IDS = new AtomicLong();

    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private long handle;
    private MediaCodec encoder;
    private Surface inputSurface;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private MediaMuxer muxer;
    private BaseProgram program;
    private int track = -1;
    private boolean muxing;
    private int width;
    private int height;
    private int rate;
    private long frames;
    private volatile boolean stopFlag;

    public long initVideoRecorder() {
        handle = IDS.incrementAndGet();
        return handle;
    }

    /** Sets up encoder, EGL surface and muxer; -1 when any of them cannot be made. */
    public int startRecord(long handle, VideoRecordParams params) {
        if (handle != this.handle || encoder != null) {
            return -1;
        }
        width = params.getTargetWidth() / 2 * 2;
        height = params.getTargetHeight() / 2 * 2;
        rate = Math.max(1, params.getVideoRate());
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1_000_000, width * height * 4));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, rate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, params.isAllFrameIsKey() ? 0 : 1);
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = encoder.createInputSurface();
            encoder.start();
            display = EGL14.eglGetCurrentDisplay();
            eglSurface = GlHelper.createWindowSurface(inputSurface);
            if (eglSurface == EGL14.EGL_NO_SURFACE) {
                throw new IllegalStateException("no current EGL context");
            }
            muxer = new MediaMuxer(params.getOutput_path(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int rotate = ((params.getVideoRotate() % 360) + 360) % 360;
            muxer.setOrientationHint(rotate / 90 * 90);
            program = new BaseProgram(0, false, params.isNeedFlipVertical());
            return 0;
        } catch (Exception e) {
            BZLogUtil.e(TAG, e);
            releaseRecorder(handle);
            return -1;
        }
    }

    /** Encodes one frame from textureId; the caller's surface, framebuffer, viewport and blend stay as they were. */
    public int updateTexture(long handle, int textureId, long timeMs) {
        if (handle != this.handle || encoder == null || stopFlag) {
            return -1;
        }
        EGLContext context = EGL14.eglGetCurrentContext();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        int[] viewport = new int[4];
        int[] frameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, frameBuffer, 0);
        boolean blend = GLES20.glIsEnabled(GLES20.GL_BLEND);
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            return -1;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        program.draw(textureId);
        long ptsNs = timeMs >= 0 ? timeMs * 1_000_000L : frames * 1_000_000_000L / rate;
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, ptsNs);
        EGL14.eglSwapBuffers(display, eglSurface);
        frames++;
        EGL14.eglMakeCurrent(display, draw, read, context);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
        }
        drain(false);
        return 0;
    }

    /** Later updateTexture calls are ignored. */
    public void setStopRecordFlag(long handle) {
        stopFlag = true;
    }

    /** Finishes the stream and closes the file; -1 when nothing was written. */
    public int stopRecord(long handle) {
        if (handle != this.handle || encoder == null) {
            return -1;
        }
        stopFlag = true;
        try {
            drain(true);
            if (muxing) {
                muxing = false;
                muxer.stop();
                return 0;
            }
        } catch (RuntimeException e) {
            BZLogUtil.e(TAG, e);
        }
        return -1;
    }

    public void releaseRecorder(long handle) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException e) {
                BZLogUtil.w(TAG, "encoder stop: " + e);
            }
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (RuntimeException e) {
                BZLogUtil.w(TAG, "muxer release: " + e);
            }
            muxer = null;
        }
        if (program != null) {
            program.release();
            program = null;
        }
    }

    /** Moves encoded output to the muxer; at the end of stream waits (at most ~3 s) for the last buffer. */
    private void drain(boolean endOfStream) {
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        int idleRounds = 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, endOfStream ? 10_000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idleRounds > 300) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxing = true;
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (data != null && info.size > 0 && !config && muxing) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
