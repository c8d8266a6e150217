/*
 * Renders an image with a frame effect through the inherited render engine, which onSurfaceCreated
 * builds and FrameReleaseTask tears down. Image input comes as NV21 bytes, sized raw bytes or a
 * bitmap; each setter stores the data in inherited fields and queues a task, and onSurfaceCreated
 * replays the first stored input it finds. setFrame sorts frames into the current, effect and edit
 * slots, and onDrawFrame reapplies the current frame before each render. savedState and scaleType
 * carry the effect index and the scale type from a release to the next creation.
 */
package com.cydelor.advanceditor.filter.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.lanrovo.render.engine.RenderEngine;
import com.lanrovo.render.engine.data.EditFrame;
import com.lanrovo.render.engine.data.Frame;
import com.lanrovo.render.engine.view.RenderSurface;
import com.cydelor.advanceditor.editbase.network.DebugLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FrameSurface extends RenderSurface {
    private Frame effectFrame;
    private EditFrame editFrame;
    Frame frame;
    /**
     * Stays -1 until a release saves the engine's frame effect index; it is passed to
     * setFrameIndex on the next creation.
     */
    int savedState = -1;
    String scaleType = "fit_center";

    public FrameSurface(Context context) {
        super(context);
    }

    public FrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Frame getEffectFrame() {
        return isEffectUnavailable() ? null : effectFrame;
    }

    public Frame getFrame() {
        return frame;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (renderEngine == null) return;

        DebugLog.startTimer("kmr process");
        // The current frame is set again on every draw, so a setFrame made while the engine was
        // null still applies.
        renderEngine.setFrame(frame);
        renderEngine.renderTexture(true);
        DebugLog.stopTimer("kmr process");

        DebugLog.startTimer("kmr draw");
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        renderEngine.drawOutput();
        DebugLog.stopTimer("kmr draw");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (renderEngine != null) return;

        renderEngine = createEngine();
        // Only one input is replayed, checked in the order NV21 bytes, sized frame bytes, bitmap.
        if (imageData != null) {
            renderEngine.setInputNv21(imageData);
        } else if (frameData != null) {
            renderEngine.setInputFrame(frameData, imageWidth, imageHeight);
        } else if (imageBitmap != null) {
            renderEngine.setInputBitmap(imageBitmap);
        }

        renderEngine.setFrameIndex(savedState);
        if (editFrame != null) {
            editFrame.clearOnlyForCrop();
            renderEngine.setEditFrame(editFrame);
        }
        if (effectFrame != null) {
            effectFrame.clearOnlyForCrop();
            renderEngine.setFrame(effectFrame);
        }

        // A crop-only frame is applied as-is; otherwise, or with no frame set yet, the effect frame
        // replaces it.
        if (frame == null || !frame.isOnlyForCrop()) {
            frame = effectFrame;
            // Example: after a release that saw a frame effect, scaleType is center_crop, so the
            // effect frame becomes a crop-only frame with that scale type.
            if (frame != null && scaleType.equals("center_crop")) {
                frame.setAsOnlyForCrop();
                frame.setScaleType(scaleType);
            }
        } else {
            renderEngine.setFrame(frame);
        }

        renderEngine.setFrameName(scaleType);
        requestDraw();
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
        // Example: a plain frame that is not crop-only becomes both frame and effectFrame; a
        // crop-only plain frame replaces only frame; an EditFrame replaces frame and editFrame.
        if (!(frame instanceof EditFrame) && !this.frame.isOnlyForCrop()) {
            effectFrame = frame;
        }
        if (frame instanceof EditFrame) {
            editFrame = (EditFrame) frame;
        }

        if (renderEngine == null) return;
        runOnGLThread(new FrameApplyTask(this));
    }

    @Override
    public synchronized void setImage(byte[] data) {
        // A change is detected by array identity, not content, so refilling the same array leaves
        // imageChanged as it was.
        if (data != imageData) {
            imageChanged = true;
        }
        imageData = data;
        updateImageData(data);
        // Without an engine the bytes wait in imageData for onSurfaceCreated.
        if (renderEngine == null) return;
        runOnGLThread(new FrameBytesTask(this, data));
    }

    @Override
    public void destroy() {
        runOnGLThread(new FrameReleaseTask(this));
        super.destroy();
    }

    public boolean isEffectUnavailable() {
        // Reads the field once so the null check and the call use the same engine, even if
        // FrameReleaseTask clears it meanwhile.
        RenderEngine engine = renderEngine;
        return engine != null && engine.hasFrameEffect();
    }

    // Blocks until the GL thread has handled the bitmap
    public void setImageSync(final Bitmap bitmap) {
        // The task may finish before the wait starts (it runs at once without a GL thread), so its
        // flag, not the notify, ends the wait.
        FrameBitmapTask task = new FrameBitmapTask(this, bitmap);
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

    public synchronized void setImage(byte[] data, int w, int h) {
        frameData = data;
        imageWidth = w;
        imageHeight = h;
        runOnGLThread(new FrameRawTask(this, data, w, h));
    }

    public void setImage(final Bitmap bitmap) {
        imageBitmap = bitmap;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        runOnGLThread(new FrameSetBitmapTask(this, bitmap));
    }
}
