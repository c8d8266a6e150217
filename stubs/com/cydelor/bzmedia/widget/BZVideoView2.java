/* Stand-in for the native bzmedia SDK's GL video view (not served): a TextureView whose own GL thread shows frames that android.media.MediaPlayer decodes into a SurfaceTexture. */
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.glutils.GlHelper;
import com.cydelor.bzmedia.utils.BZLogUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Each decoded frame is copied upright into a video-sized framebuffer, handed to the
 * OnDrawFrameListener (on the GL thread; it returns the texture to show) and drawn over the whole
 * view, turned by setRotation(int). queueEvent runs on that GL thread; OnStartRenderListener is
 * called there after the first frame (on the main thread once prepared when there is no surface
 * yet), OnPlayProgressListener on the main thread.
 */
public class BZVideoView2 extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "BZVideoView2";
    private static final String OES_VERTEX = "uniform mat4 uTexMatrix;attribute vec4 aPosition;attribute vec4 aTexCoord;"
            + "varying vec2 vTexCoord;void main(){gl_Position=aPosition;vTexCoord=(uTexMatrix*aTexCoord).xy;}";
    private static final String OES_FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTexCoord;uniform samplerExternalOES uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";

    public interface OnDrawFrameListener {
        /** Returns the texture to show in place of textureId (the same size). */
        int onDrawFrame(int textureId, int width, int height);
    }

    public interface OnPlayProgressListener {
        /** Position as a fraction of the duration, 0..1. */
        void onPlayProgress(float progress);
    }

    public interface OnStartRenderListener {
        void onStartRender();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    private final MediaPlayer player = new MediaPlayer();
    private final List<Runnable> pendingEvents = new ArrayList<>();
    private final Runnable progressTicker = this::tickProgress;
    private volatile boolean prepared;
    private volatile int videoWidth;
    private volatile int videoHeight;
    private boolean playWanted;
    private boolean playLoop;
    private volatile boolean released;
    private float volume = 1f;
    private int rotation;
    private OnDrawFrameListener onDrawFrameListener;
    private OnPlayProgressListener onPlayProgressListener;
    private OnStartRenderListener onStartRenderListener;
    private OnPreparedListener onPreparedListener;

    // GL thread state
    private HandlerThread glThread;
    private volatile Handler glHandler;
    private long glContext;
    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;
    private SurfaceTexture decoderTexture;
    private Surface decoderSurface;
    private int oesTexture;
    private int oesProgram;
    private FrameBufferUtil frameBuffer;
    private BaseProgram screenProgram;
    private final float[] texMatrix = new float[16];
    private final FloatBuffer quad = GlHelper.floatBuffer(GlHelper.QUAD);
    private final FloatBuffer quadTex = GlHelper.floatBuffer(GlHelper.QUAD_TEX);
    private boolean hasFrame;
    private volatile boolean renderStarted;
    private int viewWidth;
    private int viewHeight;

    public BZVideoView2(Context context) {
        this(context, null);
    }

    public BZVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        player.setOnPreparedListener(mp -> onPlayerPrepared());
        player.setOnCompletionListener(mp -> tickProgress());
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            BZLogUtil.e(TAG, "player error " + what + "/" + extra);
            return true;
        });
    }

    public void setDataSource(String path) {
        prepared = false;
        videoWidth = 0;
        videoHeight = 0;
        hasFrame = false;
        renderStarted = false;
        try {
            player.reset();
            player.setDataSource(path);
            player.setLooping(playLoop);
            player.setVolume(volume, volume);
            if (decoderSurface != null) {
                player.setSurface(decoderSurface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            BZLogUtil.e(TAG, "cannot play " + path + ": " + e);
        }
    }

    private void onPlayerPrepared() {
        prepared = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        // Without a surface yet (none comes where TextureView is not drawn on the GPU) the start
        // of rendering is reported now, before any frame.
        if (!renderStarted && glHandler == null) {
            renderStarted = true;
            if (onStartRenderListener != null) {
                onStartRenderListener.onStartRender();
            }
        }
        if (playWanted) {
            start();
        }
    }

    public void start() {
        playWanted = true;
        if (prepared && !released) {
            player.start();
            removeCallbacks(progressTicker);
            post(progressTicker);
        }
    }

    public void pause() {
        playWanted = false;
        if (prepared && !released && player.isPlaying()) {
            player.pause();
        }
    }

    /** GLSurfaceView-style pause: stops playback; the picture stays. */
    public void onPause() {
        pause();
    }

    public boolean isPlaying() {
        return prepared && !released && player.isPlaying();
    }

    /** Seeks to ratio (0..1) of the duration. */
    public void seek(float ratio) {
        if (prepared && !released) {
            player.seekTo((int) (Math.max(0f, Math.min(1f, ratio)) * player.getDuration()));
        }
    }

    public void setPlayLoop(boolean loop) {
        playLoop = loop;
        if (!released) {
            player.setLooping(loop);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (!released) {
            player.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    /** Kept for the record; MediaPlayer picks its own decoder. */
    public void setUseSoftDecode(boolean softDecode) {
    }

    /** Turns the picture (not the view) clockwise by degrees. */
    public void setRotation(int degrees) {
        rotation = degrees;
        queueEvent(() -> {
            if (screenProgram != null) {
                screenProgram.setRotation(rotation);
            }
            render(false);
        });
    }

    /** Displayed size (rotation applied), 0 until known. */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public long getVideoDuration() {
        return prepared && !released ? player.getDuration() : 0;
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        onDrawFrameListener = listener;
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        onPlayProgressListener = listener;
    }

    public void setOnStartRenderListener(OnStartRenderListener listener) {
        onStartRenderListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** Draws the last frame again (e.g. after a filter change). */
    public void requestRender() {
        queueEvent(() -> render(false));
    }

    /** Runs r on the GL thread; before the thread exists, it waits for it. */
    public void queueEvent(Runnable r) {
        synchronized (pendingEvents) {
            Handler handler = glHandler;
            if (handler != null) {
                handler.post(r);
            } else if (!released) {
                pendingEvents.add(r);
            }
        }
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        removeCallbacks(progressTicker);
        player.release();
        stopGlThread();
    }

    private void tickProgress() {
        if (!prepared || released) {
            return;
        }
        int duration = player.getDuration();
        if (onPlayProgressListener != null && duration > 0) {
            onPlayProgressListener.onPlayProgress(player.getCurrentPosition() / (float) duration);
        }
        if (player.isPlaying()) {
            postDelayed(progressTicker, 50);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (released) {
            return;
        }
        glThread = new HandlerThread(TAG);
        glThread.start();
        Handler handler = new Handler(glThread.getLooper());
        handler.post(() -> initGl(surface));
        synchronized (pendingEvents) {
            glHandler = handler;
            for (Runnable r : pendingEvents) {
                handler.post(r);
            }
            pendingEvents.clear();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        requestRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (!released) {
            player.setSurface(null);
        }
        stopGlThread();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void stopGlThread() {
        Handler handler;
        synchronized (pendingEvents) {
            handler = glHandler;
            glHandler = null;
            pendingEvents.clear();
        }
        if (handler != null) {
            handler.post(this::releaseGl);
            glThread.quitSafely();
        }
    }

    private void initGl(SurfaceTexture surface) {
        glContext = BZMedia.initGLContext(1, 1);
        windowSurface = glContext == 0 ? EGL14.EGL_NO_SURFACE : GlHelper.createWindowSurface(surface);
        if (windowSurface == EGL14.EGL_NO_SURFACE) {
            BZLogUtil.e(TAG, "no EGL window surface");
            return;
        }
        EGL14.eglMakeCurrent(EGL14.eglGetCurrentDisplay(), windowSurface, windowSurface, EGL14.eglGetCurrentContext());
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        oesTexture = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        oesProgram = GlHelper.buildProgram(OES_VERTEX, OES_FRAGMENT);
        screenProgram = new BaseProgram(rotation, false, false);
        decoderTexture = new SurfaceTexture(oesTexture);
        Handler handler = glHandler;
        decoderTexture.setOnFrameAvailableListener(t -> render(true), handler);
        decoderSurface = new Surface(decoderTexture);
        if (!released) {
            player.setSurface(decoderSurface);
        }
    }

    /** On the GL thread: takes a new decoder frame when asked, runs the listener, shows the result. */
    private void render(boolean newFrame) {
        if (windowSurface == EGL14.EGL_NO_SURFACE || decoderTexture == null) {
            return;
        }
        if (newFrame) {
            decoderTexture.updateTexImage();
            decoderTexture.getTransformMatrix(texMatrix);
            hasFrame = true;
        }
        if (!hasFrame) {
            return;
        }
        int width = videoWidth > 0 ? videoWidth : viewWidth;
        int height = videoHeight > 0 ? videoHeight : viewHeight;
        if (width <= 0 || height <= 0) {
            return;
        }
        if (frameBuffer == null || frameBuffer.getWidth() != width || frameBuffer.getHeight() != height) {
            if (frameBuffer != null) {
                frameBuffer.release();
            }
            frameBuffer = new FrameBufferUtil(width, height);
        }
        frameBuffer.bindFrameBuffer();
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(oesProgram);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(oesProgram, "uTexMatrix"), 1, false, texMatrix, 0);
        GlHelper.drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, quad, quadTex);
        frameBuffer.unbindFrameBuffer();
        int texture = frameBuffer.getFrameBufferTextureID();
        if (onDrawFrameListener != null) {
            texture = onDrawFrameListener.onDrawFrame(texture, width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        screenProgram.draw(texture);
        EGL14.eglSwapBuffers(EGL14.eglGetCurrentDisplay(), windowSurface);
        if (!renderStarted) {
            renderStarted = true;
            if (onStartRenderListener != null) {
                onStartRenderListener.onStartRender();
            }
        }
    }

    private void releaseGl() {
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderTexture.release();
            decoderSurface = null;
            decoderTexture = null;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (screenProgram != null) {
            screenProgram.release();
            GLES20.glDeleteProgram(oesProgram);
            GLES20.glDeleteTextures(1, new int[]{oesTexture}, 0);
        }
        if (windowSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), windowSurface);
            windowSurface = EGL14.EGL_NO_SURFACE;
        }
        BZMedia.releaseEGLContext(glContext);
        glContext = 0;
        hasFrame = false;
    }
}
