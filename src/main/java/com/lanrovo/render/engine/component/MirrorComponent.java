/*
 * Flips the input texture by drawing it through a transform program with an
 * android.graphics.Matrix scale. setMirrored and setFlip build that matrix. draw renders into the
 * frame buffer only when the matrix is not the identity, and returns false otherwise, including
 * before any setter has been called.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 仅GL渲染实现，模拟镜像几何变换效果
 */
public class MirrorComponent extends Component {

    private boolean mirrored = false;
    /**
     * This stays null until setMirrored or setFlip is first called.
     */
    private Matrix transformMatrix = null;
    private DefaultFilterProgram transformProgram = null;

    public MirrorComponent(Context context) {
        super(context, ComponentType.Mirror);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean cpuOnly) {
        super.initialize(context, cpuOnly);
        // The null check keeps the existing program if initialize runs again.
        if (transformProgram == null) {
            transformProgram = new DefaultFilterProgram(FilterUtil.getTransformFilter());
        }
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    public void setMirrored(boolean isMirrored) {
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        }
        if (isMirrored) {
            // Scale (-1, 1) negates x and leaves y unchanged, which gives a horizontal mirror.
            transformMatrix.setScale(-1, 1);
        } else {
            // reset restores the identity, so later draws return false and skip rendering.
            transformMatrix.reset();
        }
        mirrored = isMirrored;
    }

    @Override
    public void release() {
        if (transformProgram != null) {
            transformProgram.recycle();
            transformProgram = null;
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
        if (frameBuffer == null || transformProgram == null || transformMatrix == null) {
            return false;
        }

        if (transformMatrix.isIdentity()) {
            // An identity matrix returns false without binding or clearing the frame buffer.
            return false;
        }

        frameBuffer.bindFrameBuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        transformProgram.setInputTexture(inputTexture);
        transformProgram.setMatrix(transformMatrix);
        transformProgram.draw();
        frameBuffer.unbindFrameBuffer();
        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    public void setFlip(boolean flipH, boolean flipV) {
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        }
        if (flipH || flipV) {
            // Example: flipH alone gives scale (-1, 1), the same as setMirrored(true). Both flags
            // give (-1, -1), which is a half turn. Neither flag falls to reset.
            transformMatrix.setScale(flipH ? -1 : 1, flipV ? -1 : 1);
        } else {
            transformMatrix.reset();
        }
        mirrored = transformMatrix.isIdentity();
    }
}
