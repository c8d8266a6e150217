/* Stand-in for the native bzmedia SDK's entry class (not served). Hands on to Android's media classes: MediaMetadataRetriever (media info, frames), MediaExtractor + MediaMuxer (clips, track remuxes), MediaCodec (AAC re-encode of audio that MP4 cannot carry as it is), EGL14/GLES20 (contexts, crops, pixel reads) and the stand-in VideoRecorder (transcode). Where the SDK mixes audio it does the plainest thing instead: mixAudios2Video puts the audio track of the first input that has one under the video (several inputs are not mixed), and addBackgroundMusic replaces the video's sound with the music, cut to the video's length (videoVolume is not used). Transcoding steps through frames with MediaMetadataRetriever (slow) and never calls onPcmCallBack. */
package com.cydelor.bzmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.cydelor.bzmedia.bean.VideoRecordParams;
import com.cydelor.bzmedia.bean.VideoTransCodeParams;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.glutils.GlHelper;
import com.cydelor.bzmedia.recorder.VideoRecorder;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Results are 0 (or more) on success and negative on failure. Times are in ms unless named Us.
 * Textures: BZOpenGlUtils and VideoFrameGetterUtil give bitmap-ordered ones (top row at t=0);
 * transcode callbacks get upright ones (top row at t=1), which is what VideoRecorder records.
 */
public class BZMedia {
    private static final String TAG = "BZMedia";
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static final long TIMEOUT_US = 10_000;
    private static final AtomicLong IDS = new AtomicLong();
    private static final Map<Long, Object[]> GL_CONTEXTS = new ConcurrentHashMap<>();
    private static final Map<Long, Long> TRANSCODES = new ConcurrentHashMap<>();
    private static final Map<Long, Object[]> CROPS = new ConcurrentHashMap<>();

    public enum PixelFormat {
        TEXTURE, YV12
    }

    public interface OnActionListener {
        void success();

        void fail();

        void progress(float progress);
    }

    public interface OnProgressListener {
        void onProgress(float progress);

        boolean isCancel();
    }

    public interface OnVideoTransCodeListener {
        /** Returns the texture to record in place of textureId (same size). */
        int onTextureCallBack(int textureId, int width, int height, long presentationTimeUs, long count);

        byte[] onPcmCallBack(byte[] pcm);

        void videoTransCodeProgress(float progress);

        void videoTransCodeFinish();
    }

    public interface OnGetBitmapFromVideoListener {
        void onGetBitmapFromVideo(int index, Bitmap bitmap);
    }

    /** Progress and cancel, whichever listener form the caller used. */
    private interface Job {
        void progress(float progress);

        boolean cancelled();
    }

    /** The flag is taken as the debug-log switch (BZLogUtil.isDebugLevel). */
    public static void init(Context context, boolean debug) {
        BZLogUtil.setDebug(debug);
    }

    // ---- media info ----

    /** Duration in ms, -1 when unreadable. */
    public static long getMediaDuration(String path) {
        String value = metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        return value == null ? -1 : Long.parseLong(value);
    }

    /** Stored (unrotated) width, -1 when unreadable. */
    public static int getVideoWidth(String path) {
        String value = metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        return value == null ? -1 : Integer.parseInt(value);
    }

    public static int getVideoHeight(String path) {
        String value = metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        return value == null ? -1 : Integer.parseInt(value);
    }

    /** Rotation tag in degrees, 0 when absent. */
    public static int getVideoRotate(String path) {
        String value = metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static String metadata(String path, int key) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            BZLogUtil.w(TAG, "no metadata for " + path + ": " + e);
            return null;
        } finally {
            close(retriever);
        }
    }

    /** Thumbnails: count frames spread over the video, each scaled to width, in order. */
    public static int getBitmapFromVideo(String path, int count, int width, OnGetBitmapFromVideoListener listener) {
        long durationMs = getMediaDuration(path);
        if (durationMs <= 0 || count <= 0 || listener == null) {
            return -1;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            for (int i = 0; i < count; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationMs * 1000L * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null && width > 0 && frame.getWidth() != width) {
                    Bitmap scaled = Bitmap.createScaledBitmap(frame, width, Math.max(1, frame.getHeight() * width / frame.getWidth()), true);
                    frame.recycle();
                    frame = scaled;
                }
                if (frame != null) {
                    listener.onGetBitmapFromVideo(i, frame);
                }
            }
            return 0;
        } catch (RuntimeException e) {
            BZLogUtil.e(TAG, e);
            return -1;
        } finally {
            close(retriever);
        }
    }

    // ---- clips and remuxes ----

    public static int clipVideo(String inPath, String outPath, long startMs, long endMs) {
        return clip(inPath, outPath, startMs, endMs, false);
    }

    /** MP3 is cut frame by frame into a raw MP3 file; other audio goes into an MP4 container. */
    public static int clipAudio(String inPath, String outPath, long startMs, long endMs) {
        return clip(inPath, outPath, startMs, endMs, true);
    }

    /**
     * Copies the samples from startMs to endMs (endMs <= 0: to the end). Video starts at the key
     * frame at or before startMs, and every track is shifted by that same amount.
     */
    private static int clip(String inPath, String outPath, long startMs, long endMs, boolean audioOnly) {
        long endUs = endMs <= 0 ? Long.MAX_VALUE : endMs * 1000L;
        MediaMuxer muxer = null;
        try {
            MediaExtractor probe = extractor(inPath);
            int video = audioOnly ? -1 : findTrack(probe, "video/");
            int audio = findTrack(probe, "audio/");
            if (audioOnly && audio >= 0 && "audio/mpeg".equals(probe.getTrackFormat(audio).getString(MediaFormat.KEY_MIME))) {
                probe.release();
                return copyMp3(inPath, audio, outPath, startMs * 1000L, endUs);
            }
            long baseUs = startMs * 1000L;
            if (video >= 0) {
                probe.selectTrack(video);
                probe.seekTo(baseUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                baseUs = Math.max(0, probe.getSampleTime());
            }
            if (video < 0 && audio < 0) {
                probe.release();
                return -1;
            }
            int[] sources = {video, audio};
            int[] targets = new int[2];
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (video >= 0) {
                muxer.setOrientationHint(getVideoRotate(inPath));
            }
            for (int i = 0; i < 2; i++) {
                if (sources[i] >= 0) {
                    targets[i] = muxer.addTrack(probe.getTrackFormat(sources[i]));
                }
            }
            probe.release();
            muxer.start();
            for (int i = 0; i < 2; i++) {
                if (sources[i] >= 0) {
                    copyTrack(inPath, sources[i], muxer, targets[i], baseUs, endUs, null);
                }
            }
            muxer.stop();
            return 0;
        } catch (IOException | RuntimeException e) {
            BZLogUtil.e(TAG, "clip " + inPath + ": " + e);
            BZFileUtils.deleteFile(outPath);
            return -1;
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // already failed above
                }
            }
        }
    }

    private static int copyMp3(String inPath, int track, String outPath, long fromUs, long toUs) throws IOException {
        MediaExtractor extractor = extractor(inPath);
        extractor.selectTrack(track);
        extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
        byte[] bytes = new byte[buffer.capacity()];
        try (OutputStream out = new FileOutputStream(outPath)) {
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= toUs) {
                if (extractor.getSampleTime() >= fromUs) {
                    buffer.position(0);
                    buffer.get(bytes, 0, size);
                    out.write(bytes, 0, size);
                }
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
        return 0;
    }

    /** Copies one track's samples in [fromUs, toUs], shifted to start at 0; false when cancelled. */
    private static boolean copyTrack(String path, int track, MediaMuxer muxer, int target, long fromUs, long toUs,
                                     Job job) throws IOException {
        MediaExtractor extractor = extractor(path);
        try {
            MediaFormat format = extractor.getTrackFormat(track);
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(Math.max(capacity, 64 * 1024));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            extractor.selectTrack(track);
            extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= toUs) {
                long time = extractor.getSampleTime();
                if (time >= fromUs) {
                    boolean key = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                    info.set(0, size, time - fromUs, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(target, buffer, info);
                }
                if (job != null && job.cancelled()) {
                    return false;
                }
                extractor.advance();
            }
            return true;
        } finally {
            extractor.release();
        }
    }

    public static int mixAudios2Video(String outPath, String inVideoPath, String[] audioPaths, OnActionListener listener) {
        return report(mixAudios2Video(outPath, inVideoPath, audioPaths, job(listener)), listener);
    }

    public static int mixAudios2Video(String outPath, String inVideoPath, String[] audioPaths, OnProgressListener listener) {
        return mixAudios2Video(outPath, inVideoPath, audioPaths, job(listener));
    }

    /** Uses the first input that has an audio track; -1 when none has. */
    private static int mixAudios2Video(String outPath, String inVideoPath, String[] audioPaths, Job job) {
        if (audioPaths != null) {
            for (String audioPath : audioPaths) {
                if (hasAudio(audioPath)) {
                    return muxWithAudio(inVideoPath, outPath, audioPath, 1f, job);
                }
            }
        }
        return -1;
    }

    public static int addBackgroundMusic(String inVideoPath, String outPath, String musicPath, float videoVolume,
                                         float musicVolume, OnActionListener listener) {
        return report(muxWithAudio(inVideoPath, outPath, musicPath, musicVolume, job(listener)), listener);
    }

    public static int addBackgroundMusic(String inVideoPath, String outPath, String musicPath, float videoVolume,
                                         float musicVolume, OnProgressListener listener) {
        return muxWithAudio(inVideoPath, outPath, musicPath, musicVolume, job(listener));
    }

    private static Job job(OnActionListener listener) {
        return new Job() {
            public void progress(float progress) {
                if (listener != null) {
                    listener.progress(progress);
                }
            }

            public boolean cancelled() {
                return false;
            }
        };
    }

    private static Job job(OnProgressListener listener) {
        return new Job() {
            public void progress(float progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            public boolean cancelled() {
                return listener != null && listener.isCancel();
            }
        };
    }

    /** There is no FFmpeg behind the stand-in: the command is not run and the listener hears fail(). */
    public static void executeFFmpegCommand(String command, OnActionListener listener) {
        BZLogUtil.w(TAG, "no FFmpeg, not run: " + command);
        report(-1, listener);
    }

    private static int report(int result, OnActionListener listener) {
        if (listener != null) {
            if (result >= 0) {
                listener.success();
            } else {
                listener.fail();
            }
        }
        return result;
    }

    private static boolean hasAudio(String path) {
        try {
            MediaExtractor extractor = extractor(path);
            int track = findTrack(extractor, "audio/");
            extractor.release();
            return track >= 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Writes the video track of videoPath with the audio track of audioPath, cut to the video's
     * length. AAC at full volume is copied; anything else is decoded and encoded to AAC.
     */
    private static int muxWithAudio(String videoPath, String outPath, String audioPath, float volume, Job job) {
        MediaMuxer muxer = null;
        try {
            MediaExtractor videoSource = extractor(videoPath);
            int video = findTrack(videoSource, "video/");
            MediaFormat videoFormat = video >= 0 ? videoSource.getTrackFormat(video) : null;
            videoSource.release();
            MediaExtractor audioSource = extractor(audioPath);
            int audio = findTrack(audioSource, "audio/");
            MediaFormat audioFormat = audio >= 0 ? audioSource.getTrackFormat(audio) : null;
            audioSource.release();
            if (videoFormat == null || audioFormat == null) {
                return -1;
            }
            long durationUs = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? videoFormat.getLong(MediaFormat.KEY_DURATION) : getMediaDuration(videoPath) * 1000L;
            boolean copy = volume == 1f && "audio/mp4a-latm".equals(audioFormat.getString(MediaFormat.KEY_MIME));
            Encoded encoded = copy ? null : encodeAac(audioPath, audio, durationUs, volume, job);
            if (!copy && encoded == null) {
                return -1;
            }
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(getVideoRotate(videoPath));
            int videoTarget = muxer.addTrack(videoFormat);
            int audioTarget = muxer.addTrack(copy ? audioFormat : encoded.format);
            muxer.start();
            if (!copyTrack(videoPath, video, muxer, videoTarget, 0, Long.MAX_VALUE, job)) {
                return -1;
            }
            job.progress(0.5f);
            if (copy) {
                if (!copyTrack(audioPath, audio, muxer, audioTarget, 0, durationUs, job)) {
                    return -1;
                }
            } else {
                for (int i = 0; i < encoded.samples.size(); i++) {
                    muxer.writeSampleData(audioTarget, encoded.samples.get(i), encoded.infos.get(i));
                }
            }
            muxer.stop();
            job.progress(1f);
            return 0;
        } catch (IOException | RuntimeException e) {
            BZLogUtil.e(TAG, "mux " + videoPath + " + " + audioPath + ": " + e);
            return -1;
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // stop failed above; the result is already -1
                }
            }
        }
    }

    private static final class Encoded {
        MediaFormat format;
        final List<ByteBuffer> samples = new ArrayList<>();
        final List<MediaCodec.BufferInfo> infos = new ArrayList<>();
    }

    /** Decodes one audio track up to maxUs, scales the 16-bit PCM by volume and encodes AAC-LC in memory. */
    private static Encoded encodeAac(String path, int track, long maxUs, float volume, Job job) throws IOException {
        MediaExtractor extractor = extractor(path);
        extractor.selectTrack(track);
        MediaFormat inFormat = extractor.getTrackFormat(track);
        MediaCodec decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
        MediaCodec encoder = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        Encoded result = new Encoded();
        boolean inputDone = false;
        boolean decodeDone = false;
        boolean encoderEos = false;
        byte[] pcm = null;
        int pcmOffset = 0;
        long pcmTimeUs = 0;
        int sampleRate = 44100;
        int channels = 2;
        try {
            decoder.configure(inFormat, null, null, 0);
            decoder.start();
            while (!job.cancelled()) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        if (size < 0 || extractor.getSampleTime() > maxUs) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (pcm == null && !decodeDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        if (encoder == null) {
                            MediaFormat pcmFormat = decoder.getOutputFormat();
                            sampleRate = pcmFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            channels = pcmFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            encoder = aacEncoder(sampleRate, channels);
                        }
                        ByteBuffer out = decoder.getOutputBuffer(index);
                        pcm = new byte[info.size];
                        out.position(info.offset);
                        out.get(pcm);
                        scalePcm(pcm, volume);
                        pcmOffset = 0;
                        pcmTimeUs = info.presentationTimeUs;
                        decodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        decoder.releaseOutputBuffer(index, false);
                        if (pcm.length == 0) {
                            pcm = null;
                        }
                    }
                }
                if (encoder == null) {
                    if (decodeDone) {
                        return null;
                    }
                    continue;
                }
                if (!encoderEos && (pcm != null || decodeDone)) {
                    int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0 && pcm != null) {
                        ByteBuffer in = encoder.getInputBuffer(index);
                        int size = Math.min(in.remaining(), pcm.length - pcmOffset);
                        in.put(pcm, pcmOffset, size);
                        long timeUs = pcmTimeUs + pcmOffset / (2L * channels) * 1_000_000L / sampleRate;
                        encoder.queueInputBuffer(index, 0, size, timeUs, 0);
                        pcmOffset += size;
                        if (pcmOffset >= pcm.length) {
                            pcm = null;
                        }
                    } else if (index >= 0) {
                        encoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        encoderEos = true;
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    result.format = encoder.getOutputFormat();
                } else if (index >= 0) {
                    ByteBuffer out = encoder.getOutputBuffer(index);
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.presentationTimeUs <= maxUs) {
                        ByteBuffer sample = ByteBuffer.allocate(info.size);
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        sample.put(out).flip();
                        MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
                        sampleInfo.set(0, info.size, info.presentationTimeUs, 0);
                        result.samples.add(sample);
                        result.infos.add(sampleInfo);
                        job.progress(0.5f * Math.min(1f, info.presentationTimeUs / (float) Math.max(1, maxUs)));
                    }
                    encoder.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return result.format == null ? null : result;
                    }
                }
            }
            return null;
        } finally {
            extractor.release();
            decoder.release();
            if (encoder != null) {
                encoder.release();
            }
        }
    }

    private static MediaCodec aacEncoder(int sampleRate, int channels) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024);
        MediaCodec encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    private static void scalePcm(byte[] pcm, float volume) {
        if (volume == 1f) {
            return;
        }
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            int scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * volume)));
            pcm[i] = (byte) scaled;
            pcm[i + 1] = (byte) (scaled >> 8);
        }
    }

    private static MediaExtractor extractor(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private static void close(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            BZLogUtil.w(TAG, "retriever release: " + e);
        }
    }

    // ---- GL ----

    /** Makes an EGL (GLES 2.0, recordable) context with a width x height pbuffer current on this thread; 0 on failure. */
    public static long initGLContext(int width, int height) {
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return 0;
            }
            EGLConfig config = chooseConfig(display, true);
            if (config == null) {
                config = chooseConfig(display, false);
            }
            if (config == null) {
                return 0;
            }
            EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config,
                    new int[]{EGL14.EGL_WIDTH, Math.max(1, width), EGL14.EGL_HEIGHT, Math.max(1, height), EGL14.EGL_NONE}, 0);
            if (context == EGL14.EGL_NO_CONTEXT || surface == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                BZLogUtil.e(TAG, "EGL setup failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                return 0;
            }
            long id = IDS.incrementAndGet();
            GL_CONTEXTS.put(id, new Object[]{display, context, surface});
            return id;
        } catch (RuntimeException | LinkageError e) {
            BZLogUtil.e(TAG, "no EGL here: " + e);
            return 0;
        }
    }

    private static EGLConfig chooseConfig(EGLDisplay display, boolean recordable) {
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT,
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        boolean found = EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        return found && count[0] > 0 ? configs[0] : null;
    }

    public static void releaseEGLContext(long handle) {
        Object[] egl = GL_CONTEXTS.remove(handle);
        if (egl == null) {
            return;
        }
        EGLDisplay display = (EGLDisplay) egl[0];
        if (EGL14.eglGetCurrentContext().equals(egl[1])) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
        EGL14.eglDestroySurface(display, (EGLSurface) egl[2]);
        EGL14.eglDestroyContext(display, (EGLContext) egl[1]);
    }

    /** Reads the bound framebuffer's pixels as an upright bitmap (bottom GL row last). */
    public static Bitmap bzReadPixels(int x, int y, int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        raw.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        Bitmap upright = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        raw.recycle();
        return upright;
    }

    /** A crop worker: a framebuffer and a program, made on first use. */
    public static long initCropTexture() {
        long id = IDS.incrementAndGet();
        CROPS.put(id, new Object[2]);
        return id;
    }

    /**
     * Copies the cropWidth x cropHeight area at (x, y) of a width x height texture (coordinates
     * counted from the texture's first row) into the worker's texture and returns its id; -1 on
     * bad input. The texture keeps the source's row order; the viewport is left as it was.
     */
    public static int cropTexture(long handle, int textureId, int width, int height, int x, int y,
                                  int cropWidth, int cropHeight) {
        Object[] crop = CROPS.get(handle);
        if (crop == null || textureId <= 0 || width <= 0 || height <= 0 || cropWidth <= 0 || cropHeight <= 0) {
            return -1;
        }
        FrameBufferUtil frameBuffer = (FrameBufferUtil) crop[0];
        if (frameBuffer == null || frameBuffer.getWidth() != cropWidth || frameBuffer.getHeight() != cropHeight) {
            if (frameBuffer != null) {
                frameBuffer.release();
            }
            frameBuffer = new FrameBufferUtil(cropWidth, cropHeight);
            crop[0] = frameBuffer;
        }
        if (crop[1] == null) {
            crop[1] = new BaseProgram();
        }
        float left = x / (float) width;
        float top = y / (float) height;
        float right = (x + cropWidth) / (float) width;
        float bottom = (y + cropHeight) / (float) height;
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        frameBuffer.bindFrameBuffer();
        GLES20.glViewport(0, 0, cropWidth, cropHeight);
        ((BaseProgram) crop[1]).onDraw(textureId, GlHelper.floatBuffer(GlHelper.QUAD),
                GlHelper.floatBuffer(new float[]{left, top, right, top, left, bottom, right, bottom}));
        frameBuffer.unbindFrameBuffer();
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        return frameBuffer.getFrameBufferTextureID();
    }

    public static void cropTextureRelease(long handle) {
        Object[] crop = CROPS.remove(handle);
        if (crop != null && crop[0] != null) {
            ((FrameBufferUtil) crop[0]).release();
        }
        if (crop != null && crop[1] != null) {
            ((BaseProgram) crop[1]).release();
        }
    }

    // ---- transcode ----

    /**
     * Opens a transcode handle. Without a current EGL context on this thread it makes one, kept
     * until this handle is stopped, so every transcode started on the thread shares it.
     */
    public static long initVideoTransCode() {
        long glContext = 0;
        try {
            if (EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
                glContext = initGLContext(16, 16);
            }
        } catch (RuntimeException | LinkageError e) {
            BZLogUtil.e(TAG, "no EGL here: " + e);
        }
        long id = IDS.incrementAndGet();
        TRANSCODES.put(id, glContext);
        return id;
    }

    /**
     * Synchronous. Steps through the input at the frame rate (frames from MediaMetadataRetriever,
     * upright), turns them by videoRotate, scales them to at most maxWidth wide (sides rounded
     * down to multiples of 8), passes each upright texture through onTextureCallBack and records
     * the result as H.264 with the stand-in VideoRecorder. With doWithAudio the input's audio
     * track is remuxed under it.
     */
    public static int startVideoTransCode(long handle, VideoTransCodeParams params, OnVideoTransCodeListener listener) {
        if (!TRANSCODES.containsKey(handle) || params == null) {
            return -1;
        }
        String videoOut = params.isDoWithAudio() ? params.getOutputPath() + ".video.mp4" : params.getOutputPath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        VideoRecorder recorder = new VideoRecorder();
        long recorderHandle = recorder.initVideoRecorder();
        FrameBufferUtil frameBuffer = null;
        BaseProgram program = null;
        int texture = 0;
        long frames = 0;
        try {
            retriever.setDataSource(params.getInputPath());
            long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            Bitmap first = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            int rotation = ((params.getVideoRotate() % 360) + 360) % 360;
            boolean swap = rotation == 90 || rotation == 270;
            int width = swap ? first.getHeight() : first.getWidth();
            int height = swap ? first.getWidth() : first.getHeight();
            first.recycle();
            if (params.getMaxWidth() > 0 && width > params.getMaxWidth()) {
                height = height * params.getMaxWidth() / width;
                width = params.getMaxWidth();
            }
            width = width / 8 * 8;
            height = height / 8 * 8;
            int frameRate = params.getFrameRate() > 0 ? params.getFrameRate() : 24;
            VideoRecordParams recordParams = new VideoRecordParams();
            recordParams.setTargetWidth(width);
            recordParams.setTargetHeight(height);
            recordParams.setVideoRate(frameRate);
            recordParams.setOutput_path(videoOut);
            if (width <= 0 || height <= 0 || recorder.startRecord(recorderHandle, recordParams) < 0) {
                return -1;
            }
            frameBuffer = new FrameBufferUtil(width, height);
            program = new BaseProgram(rotation, false, true);
            for (long n = 0; TRANSCODES.containsKey(handle); n++) {
                long timeUs = n * 1_000_000L / frameRate;
                Bitmap frame = timeUs > durationUs ? null
                        : retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    break;
                }
                texture = BZOpenGlUtils.loadTexture(frame, texture, true);
                frameBuffer.bindFrameBuffer();
                GLES20.glViewport(0, 0, width, height);
                program.draw(texture);
                frameBuffer.unbindFrameBuffer();
                int output = frameBuffer.getFrameBufferTextureID();
                if (listener != null && params.isNeedCallBackVideo()) {
                    output = listener.onTextureCallBack(output, width, height, timeUs, n);
                }
                recorder.updateTexture(recorderHandle, output, timeUs / 1000L);
                frames++;
                if (listener != null) {
                    listener.videoTransCodeProgress(Math.min(1f, timeUs / (float) Math.max(1, durationUs)));
                }
            }
        } catch (RuntimeException e) {
            BZLogUtil.e(TAG, "transcode " + params.getInputPath() + ": " + e);
            frames = 0;
        } finally {
            recorder.setStopRecordFlag(recorderHandle);
            if (recorder.stopRecord(recorderHandle) < 0) {
                frames = 0;
            }
            recorder.releaseRecorder(recorderHandle);
            if (frameBuffer != null) {
                frameBuffer.release();
                program.release();
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
            close(retriever);
            if (listener != null) {
                listener.videoTransCodeFinish();
            }
        }
        if (frames == 0) {
            BZFileUtils.deleteFile(videoOut);
            return -1;
        }
        if (params.isDoWithAudio()) {
            if (muxWithAudio(videoOut, params.getOutputPath(), params.getInputPath(), 1f, job((OnProgressListener) null)) < 0) {
                BZFileUtils.fileCopy(videoOut, params.getOutputPath());
            }
            BZFileUtils.deleteFile(videoOut);
        }
        return 0;
    }

    /** Ends the handle: a running transcode stops after its current frame; an owned EGL context is released. */
    public static void stopVideoTransCode(long handle) {
        Long glContext = TRANSCODES.remove(handle);
        if (glContext != null && glContext != 0) {
            releaseEGLContext(glContext);
        }
    }
}
