/*
 * Rotates the input texture by an angle in degrees, using an android.graphics.Matrix passed to a
 * transform program, and draws into the assigned frame buffer. setRotation builds the matrix and
 * keeps the angle. For quarter-turn angles draw may first swap the frame buffer's width and
 * height, then renders unless the matrix is the identity.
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
 * 仅GL渲染实现，执行旋转的组件
 */
public class RotateComponent extends Component {

    private Matrix rotationMatrix = null;
    private int rotation = 0;
    private DefaultFilterProgram transformProgram = null;

    public RotateComponent(Context context) {
        super(context, ComponentType.Rotate);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean cpuOnly) {
        super.initialize(context, cpuOnly);
        if (transformProgram == null) {
            transformProgram = new DefaultFilterProgram(FilterUtil.getTransformFilter());
        }
    }

    public void setRotation(int iRotation) {
        if (rotationMatrix == null) {
            rotationMatrix = new Matrix();
        }

        // setRotate takes degrees around the origin. 0 or 360 gives an identity matrix, which draw
        // skips.
        rotationMatrix.setRotate(iRotation);
        rotation = iRotation;
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void release() {
        if (transformProgram != null) {
            transformProgram.recycle();
            transformProgram = null;
        }
    }

    public int getRotation() {
        return rotation;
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
        if (frameBuffer == null || transformProgram == null) {
            return false;
        }

        // For 90 or 270, rotation % 180 is 90, and the target's size is swapped while needsRefresh
        // is false: 1280x720 becomes 720x1280. -90 gives -90 % 180 = -90, so there is no swap. The
        // swap runs before the identity check on every such call.
        if (!needsRefresh && rotation % 180 == 90) {
            frameBuffer.setTexSize(frameBuffer.getHeight(), frameBuffer.getWidth());
        }

        // A null matrix means setRotation has never been called.
        if (rotationMatrix == null || rotationMatrix.isIdentity()) {
            return false;
        }

        frameBuffer.bindFrameBuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        transformProgram.setInputTexture(inputTexture);
        transformProgram.setMatrix(rotationMatrix);
        transformProgram.draw();
        frameBuffer.unbindFrameBuffer();
        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

}
