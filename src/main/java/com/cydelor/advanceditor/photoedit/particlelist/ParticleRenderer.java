/*
 * Draws a particle effect over a photo in a GLSurfaceView and can read the result back at the
 * photo's size. Public calls that affect GL state, such as queueFrameDraw, queueRelease, next,
 * previous and handleTouch, wrap their work in tasks passed to glView.queueEvent, so it runs on
 * the GL thread. renderFrame builds two programs, two frame buffers and the photo texture when
 * first needed, and paints the photo into frameBufferA once. After that, each frame either shows A
 * directly or, while particles are active, copies A into frameBufferB, adds the particle engine's
 * frame there and shows B. The frame buffers take width and height when they are created, so
 * setSize needs to run before the first frame.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;
import com.cydelor.particlelib.glutils.BZOpenGlUtils;
import com.cydelor.particlelib.glutils.BaseProgram;
import com.cydelor.particlelib.glutils.FrameBufferUtil;
import com.cydelor.particlelib.util.ParticleEngineManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ParticleRenderer implements RenderCallback {
    GLSurfaceView glView;
    ImageView beforeView;
    ImageView afterView;
    HideViewsTask hideTask;
    Handler mainHandler;
    private Bitmap sourceBitmap;
    ParticleImageEditInfo editInfo;
    DrawListener drawListener;
    int width;
    int height;
    /**
     * Time of the previous frame, used by limitFrameRate.
     */
    private long lastFrameTime;
    private FrameBufferUtil frameBufferA, frameBufferB;
    private BaseProgram drawProgram, bgProgram;
    /**
     * A value of -1 or 0 means the photo still has to be uploaded as a texture.
     */
    private int textureId = -1;
    private long touchTime = 0L;
    /**
     * Set true by a touch down; while false, frames show only frameBufferA.
     */
    boolean particleActive;
    /**
     * One-shot: renderFrame delivers one bitmap to it and then clears it.
     */
    private BitmapCallback resultCallback = null;
    /**
     * True until the photo has been drawn into frameBufferA; setSourceBitmap and releaseGl set it
     * again.
     */
    boolean firstFrame = true;
    List<String> pathList = new ArrayList<String>();
    ParticleEngineManager particleEngine = new ParticleEngineManager();

    public List<String> getPathList() {
        return pathList;
    }

    public ParticleRenderer(GLSurfaceView sfv) {
        glView = sfv;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setDrawListener(DrawListener listener) {
        this.drawListener = listener;
    }

    public void setOverlayViews(ImageView before, ImageView after) {
        this.beforeView = before;
        this.afterView = after;
    }

    public interface DrawListener {
        public void onDrawn();
    }

    /**
     * Until a source bitmap is set, frames are skipped entirely.
     */
    public void renderFrame() {
        if (sourceBitmap == null) return;
        // Keeps frames near 33 per second by sleeping on the GL thread.
        limitFrameRate(33);

        if (drawProgram == null)
            drawProgram = new BaseProgram(true);
        if (bgProgram == null)
            bgProgram = new BaseProgram(false);
        if (frameBufferA == null)
            frameBufferA = new FrameBufferUtil(width, height);
        if (frameBufferB == null)
            frameBufferB = new FrameBufferUtil(width, height);

        if (textureId <= 0)
            textureId = BZOpenGlUtils.loadTexture(sourceBitmap);

        // The photo is drawn into frameBufferA only once and later frames reuse that texture; the
        // engine's particlesSeek runs once at the same point.
        if (firstFrame) {
            frameBufferA.bindFrameBuffer();
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1f);
            GLES20.glViewport(0, 0, width, height);
            bgProgram.draw(textureId); // draw the source image into the first frame buffer
            particleEngine.particlesSeek(0, particleActive, 0);

            frameBufferA.unbindFrameBuffer();
            firstFrame = false;
        }
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1f);
        GLES20.glViewport(0, 0, width, height);

        // Particles are drawn over a copy of the photo in frameBufferB, so frameBufferA keeps the
        // plain photo for every later frame.
        if (particleActive) {
            frameBufferB.bindFrameBuffer();
            drawProgram.draw(frameBufferA.getFrameBufferTextureID());

            particleEngine.particlesOnDrawCurrentFrame(0);
            frameBufferB.unbindFrameBuffer();
            drawProgram.draw(frameBufferB.getFrameBufferTextureID());
        } else
            drawProgram.draw(frameBufferA.getFrameBufferTextureID());

        // Reads back the frame just drawn at surface size and stretches it onto a bitmap of the
        // photo's size.
        if (resultCallback != null) {
            Bitmap bm = BZParticleUtil.bzReadPixels(0, 0, width, height);
            Bitmap finalBitmap = null;
            // If allocation fails or the photo size is -1, finalBitmap stays null and the callback
            // gets null; if no readback bitmap is available, it gets a blank bitmap.
            try {
                finalBitmap = Bitmap.createBitmap(getBitmapWidth(), getBitmapHeight(), Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException e) {
            } catch (OutOfMemoryError oom) {
            }

            if (finalBitmap != null && bm != null && !bm.isRecycled()) {
                Canvas finalCanvas = new Canvas(finalBitmap);
                finalCanvas.drawBitmap(bm,
                        new Rect(0, 0, width, height),
                        new RectF(0, 0, getBitmapWidth(), getBitmapHeight()), null);
            }

            // The readback bitmap is only an intermediate step, so it is recycled here.
            if (bm != null && !bm.isRecycled())
                bm.recycle();

            if (resultCallback != null)
                resultCallback.onResultAttached(finalBitmap);

            // Cleared so each request reads back a single frame.
            resultCallback = null;
        }
    }

    public void onSurfaceCreated() {
        particleEngine.particlesOnSurfaceCreated();
    }

    public void queueFrameDraw() {
        glView.queueEvent(new RenderFrameTask(this));
    }

    public void queueRelease() {
        glView.queueEvent(new ReleaseTask(this));
    }

    private void sendTouchAction(final int event) {
        // action 8 carries the touch position and is posted separately
        if (event != 8) {
            this.postTouch(event, 0, 0);
        }
    }

    /** The photo the particles are drawn over; it is uploaded on the next frame. */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // These resets make the next frame upload the new photo and redraw frameBufferA.
        textureId = -1;
        firstFrame = true;
    }

    /** Redo: brings back the last removed particle stroke. */
    public void next() {
        glView.queueEvent(new RevertFragmentTask(this));
    }

    /** Undo: removes the last particle stroke. */
    public void previous() {
        glView.queueEvent(new RemoveFragmentTask(this));
    }

    /** Runs on the GL thread: frees the frame buffers, programs and strokes. */
    void releaseGl() {
        if (frameBufferA != null) frameBufferA.release();
        if (frameBufferB != null) frameBufferB.release();
        if (drawProgram != null) drawProgram.release();
        if (bgProgram != null) bgProgram.release();
        frameBufferA = frameBufferB = null;
        drawProgram = bgProgram = null;
        // Ids of 0 or below were never created, so only positive ids are deleted.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = -1;
        // With every GL field back at its unset value, the next renderFrame rebuilds all GL
        // objects.
        firstFrame = true;
        particleEngine.releaseParticleFragment();
    }

    /**
     * -1 means no usable photo; the readback then fails to allocate and delivers null.
     */
    public int getBitmapWidth() {
        if (sourceBitmap == null || sourceBitmap.isRecycled())
            return -1;
        return sourceBitmap.getWidth();
    }

    public int getBitmapHeight() {
        if (sourceBitmap == null || sourceBitmap.isRecycled())
            return -1;
        return sourceBitmap.getHeight();
    }

    public void setEditInfo(ParticleImageEditInfo info) {
        this.editInfo = info;
    }

    /**
     * Surface size in pixels; it is passed to the engine as its viewport and used by frame buffers
     * created after this call.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        particleEngine.particlesOnSurfaceChanged(0, 0, width, height);
    }

    /**
     * Requests a render so the readback happens even when nothing else triggers a frame.
     */
    public void setResultCallback(BitmapCallback listener) {
        this.resultCallback = listener;
        if (glView != null)
            glView.requestRender();
    }

    /**
     * Queued tasks run on the GL thread in the order they are posted.
     */
    private void postTouch(final int ev, final float x, final float y) {
        if (glView == null) {
            return;
        }
        glView.queueEvent(new ParticleActionTask(this, ev, x, y));
    }

    /**
     * Down sends action 2 and turns particles on, while up and cancel send 4; every event then
     * also sends 8 with its position, so a down is queued as 2 followed by 8.
     */
    public void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sendTouchAction(2);
            particleActive = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            sendTouchAction(4);
        }
        final float x = event.getX();
        final float y = event.getY();

        postTouch(8, x, y);
    }

    /**
     * Sleeps for the rest of the frame period; at 33 fps the period is 1000/33 = 30 ms, so a frame
     * starting 12 ms after the last one sleeps 18 ms.
     */
    protected void limitFrameRate(int framesPerSecond) {
        long elapsedFrameTimeMillis = SystemClock.elapsedRealtime() - lastFrameTime;
        long expectedFrameTimeMillis = 1000 / framesPerSecond;
        long timeToSleep = expectedFrameTimeMillis - elapsedFrameTimeMillis;

        if (timeToSleep > 0) {
            SystemClock.sleep(timeToSleep);
        }
        // Stamped after sleeping, so the time spent drawing counts toward the next period.
        lastFrameTime = SystemClock.elapsedRealtime();
    }

    /**
     * Hides both views if they still exist; the weak references keep this task from holding the
     * views in memory.
     */
    class HideViewsTask implements Runnable {
        private WeakReference<ImageView> firstView;
        private WeakReference<ImageView> secondView;

        public HideViewsTask(ImageView v1, ImageView v2) {
            firstView = new WeakReference<>(v1);
            secondView = new WeakReference<>(v2);
        }

        @Override
        public void run() {
            if (firstView.get() != null) {
                firstView.get().setVisibility(View.GONE);
            }
            if (secondView.get() != null) {
                secondView.get().setVisibility(View.GONE);
            }
        }
    }
}
