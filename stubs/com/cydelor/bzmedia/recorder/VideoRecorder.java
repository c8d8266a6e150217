/* Stand-in for the native bzmedia SDK's video recorder (not served): draws each texture into a framebuffer on the caller's current EGL context, reads it back (glReadPixels), feeds it as NV12 to an android.media.MediaCodec H.264 encoder and writes the stream with MediaMuxer (video only). */
package com.cydelor.bzmedia.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.GLES20;

import com.cydelor.bzmedia.bean.VideoRecordParams;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.utils.BZLogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
    private static final long TIMEOUT_US = 10_000;

    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private long handle;
    private MediaCodec encoder;
    private FrameBufferUtil frameBuffer;
    private ByteBuffer pixels;
    private byte[] nv12;
    private MediaMuxer muxer;
    private BaseProgram program;
    private int track = -1;
    private boolean muxing;
    private int width;
    private int height;
    private int rate;
    private long frames;
    private long samples;
    private volatile boolean stopFlag;

    public long initVideoRecorder() {
        handle = IDS.incrementAndGet();
        return handle;
    }

    /** Sets up encoder, framebuffer and muxer; -1 when any of them cannot be made. */
    public int startRecord(long handle, VideoRecordParams params) {
        if (handle != this.handle || encoder != null) {
            return -1;
        }
        width = params.getTargetWidth() / 2 * 2;
        height = params.getTargetHeight() / 2 * 2;
        rate = Math.max(1, params.getVideoRate());
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1_000_000, width * height * 4));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, rate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, params.isAllFrameIsKey() ? 0 : 1);
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            if (EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
                throw new IllegalStateException("no current EGL context");
            }
            frameBuffer = new FrameBufferUtil(width, height);
            pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            nv12 = new byte[width * height * 3 / 2];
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

    /** Encodes one frame from textureId; the caller's framebuffer, viewport and blend stay as they were. */
    public int updateTexture(long handle, int textureId, long timeMs) {
        if (handle != this.handle || encoder == null || stopFlag) {
            return -1;
        }
        int[] viewport = new int[4];
        int[] boundFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, boundFrameBuffer, 0);
        boolean blend = GLES20.glIsEnabled(GLES20.GL_BLEND);
        frameBuffer.bindFrameBuffer();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        program.draw(textureId);
        pixels.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFrameBuffer[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
        }
        toNv12();
        try {
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                return -1;
            }
            encoder.getInputBuffer(index).put(nv12);
            long ptsUs = timeMs >= 0 ? timeMs * 1000L : frames * 1_000_000L / rate;
            encoder.queueInputBuffer(index, 0, nv12.length, ptsUs, 0);
            frames++;
            drain(false);
            return 0;
        } catch (RuntimeException e) {
            BZLogUtil.e(TAG, e);
            return -1;
        }
    }

    /** Read-back rows start at the bottom; NV12 rows start at the top. BT.601 limited range. */
    private void toNv12() {
        for (int row = 0; row < height; row++) {
            int src = (height - 1 - row) * width * 4;
            for (int col = 0; col < width; col++, src += 4) {
                int r = pixels.get(src) & 0xff;
                int g = pixels.get(src + 1) & 0xff;
                int b = pixels.get(src + 2) & 0xff;
                nv12[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int uv = width * height + row / 2 * width + col;
                    nv12[uv] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    nv12[uv + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    /** Later updateTexture calls are ignored. */
    public void setStopRecordFlag(long handle) {
        stopFlag = true;
    }

    /** Finishes the stream and closes the file; -1 when no frame was written. */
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
                return samples > 0 ? 0 : -1;
            }
        } catch (RuntimeException e) {
            BZLogUtil.e(TAG, e);
        }
        return -1;
    }

    public void releaseRecorder(long handle) {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException e) {
                BZLogUtil.w(TAG, "encoder stop: " + e);
            }
            encoder.release();
            encoder = null;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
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
        int end = endOfStream ? encoder.dequeueInputBuffer(TIMEOUT_US * 100) : -1;
        if (end >= 0) {
            encoder.queueInputBuffer(end, 0, 0, frames * 1_000_000L / rate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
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
                    samples++;
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
