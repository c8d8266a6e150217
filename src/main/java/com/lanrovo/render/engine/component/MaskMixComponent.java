/*
 * Mixes a mask bitmap into the input texture by rendering through a MaskProgram into the assigned
 * frame buffer. setMask creates the program on the first non-null bitmap and uploads the mask. A
 * null bitmap only switches drawing off and keeps the program and the last mask. draw returns
 * false until a frame buffer, an input texture and a mask are all present.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.MaskProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

import java.lang.ref.WeakReference;

/**
 * 仅GL渲染实现，将遮罩图混合进输入纹理
 */
public class MaskMixComponent extends Component {

    /**
     * The weak reference only lets setMask recognise the same bitmap without keeping it alive.
     */
    private WeakReference<Bitmap> maskRef;
    private MaskProgram maskProgram = null;
    /**
     * This starts true, but draw still needs maskProgram, which exists only after a non-null
     * setMask.
     */
    private boolean hasMask = true;

    public MaskMixComponent(Context context) {
        super(context, ComponentType.MaskMix);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean cpuOnly) {
        super.initialize(context, cpuOnly);
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void release() {
        if (maskProgram != null) {
            maskProgram.recycle();
            maskProgram = null;
        }
    }

    @Override
    public void setInputTexture(Texture iTexture) {
        super.setInputTexture(iTexture);
    }

    @Override
    public void setFrameBuffer(FBO iFbo) {
        super.setFrameBuffer(iFbo);
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null || inputTexture == null || maskProgram == null || !hasMask) {
            return false;
        }

        frameBuffer.bindFrameBuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        maskProgram.setInputTexture(inputTexture);
        maskProgram.draw();
        frameBuffer.unbindFrameBuffer();
        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    public void setMask(Bitmap bitmap) {
        if (bitmap == null) {
            // Null turns drawing off without freeing anything. Passing the previous bitmap again
            // turns drawing back on without a re-upload.
            hasMask = false;
            return;
        }

        hasMask = true;
        // The comparison is by object identity, so the same object is not re-uploaded even if its
        // pixels have changed. If the bitmap has been collected, get() returns null and the new
        // bitmap is uploaded.
        if (maskRef != null && maskRef.get() == bitmap) {
            return;
        }

        maskRef = new WeakReference<>(bitmap);
        if (maskProgram == null) {
            maskProgram = new MaskProgram();
        }
        maskProgram.setMask(bitmap);
    }

}
