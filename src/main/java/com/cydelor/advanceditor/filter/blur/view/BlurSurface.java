/*
 * Draws a blurred image with OpenGL through a BlurEffectRenderer that onSurfaceCreated creates and
 * a queued BlurReleaseTask releases. The setters for radius, mask and blur switch only store
 * values and request a draw, and onDrawFrame pushes all of them into the engine on each frame.
 * Image input goes to the GL thread as tasks, and setImageSync blocks on renderLock until the load
 * task sets its flag.
 */
package com.cydelor.advanceditor.filter.blur.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.AttributeSet;

import app.render.effect.BlurEffectRenderer;

import com.lanrovo.render.engine.view.RenderSurface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BlurSurface extends RenderSurface {
    private float blurRadius = 10;
    private boolean openBlur = false;
    private Bitmap maskBitmap = null;

    /**
     * Null before the surface is created and after a release; the draw and the tasks check for
     * null before using it.
     */
    BlurEffectRenderer engine;

    public BlurSurface(Context context) {
        super(context);
    }

    public BlurSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurEffectRenderer getBlurEngine() {
        return engine;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (engine == null) return;

        // Settings are reapplied on every frame, so a setter called before the engine exists still
        // takes effect at the first draw.
        engine.setOffset(getWidth(), getHeight());
        engine.setMaskEnabled(openBlur);
        engine.setBlurRadius(blurRadius);
        engine.setMaskBitmap2(maskBitmap);

        engine.getTopComponent();
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        engine.draw();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // An existing engine is kept; otherwise the bitmap stored by setImage is applied here,
        // because BlurSetImageTask skips it while the engine is null.
        if (engine != null) return;

        engine = new BlurEffectRenderer(getContext());
        if (imageBitmap != null) {
            engine.setInputBitmap(imageBitmap);
        }
        requestDraw();
    }

    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
        requestDraw();
    }

    public void setImage(final Bitmap bitmap) {
        imageBitmap = bitmap;
        // The bitmap must be non-null, as its size is read here before the task is queued.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        runOnGLThread(new BlurSetImageTask(this, bitmap));
    }

    public void setMaskBmp(Bitmap bitmap) {
        this.maskBitmap = bitmap;
        requestDraw();
    }

    public void setOpenBlur(boolean openBlur) {
        this.openBlur = openBlur;
        requestDraw();
    }

    @Override
    public void destroy() {
        runOnGLThread(new BlurReleaseTask(this));
        super.destroy();
    }

    @Override
    public void resume() {
        super.resume();
    }

    // Blocks until the GL thread has handled the bitmap
    public void setImageSync(final Bitmap bitmap) {
        // Waits on renderLock until the load task is done; the task may finish before the wait
        // starts (it runs at once without a GL thread), so its flag, not the notify, ends the wait.
        BlurLoadImageTask task = new BlurLoadImageTask(this, bitmap);
        runOnGLThread(task);
        try {
            synchronized (renderLock) {
                while (!task.done) {
                    renderLock.wait();
                }
            }
        } catch (InterruptedException e) {
            // On interrupt the wait ends early and imageChanged is still cleared.
            e.printStackTrace();
        }
        imageChanged = false;
    }
}
