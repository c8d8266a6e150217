/*
 * Renders the input texture through an AnimationFilter with a transform built from the stored
 * translation, scale and rotation fields. The setters only store values, and draw rebuilds the
 * matrix from them on every frame, so a new value takes effect on the next draw. initialize
 * creates the filter and release recycles it. After release, or while no frame buffer is set, draw
 * returns false without drawing.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lanrovo.render.engine.filter.AnimationFilter;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

import java.util.Timer;

public class AnimationComponent extends Component {

    private AnimationFilter animationRenderer = null;

    /**
     * A 4x4 column-major matrix that each draw resets to identity and overwrites.
     */
    private float[] transformMatrix = new float[16];
    private Timer timer = null;

    private float translateX = 0.0f;
    private float translateY = 0.0f;
    private float scale = 1.0f;
    private float rotateZ = 0.0f;
    private float rotateX = 0.0f;
    private float rotateY = 0.0f;
    private boolean rotateXEnabled = false;
    private boolean rotateYEnabled = false;
    private boolean animating = false;

    public AnimationComponent(Context context) {
        super(context, ComponentType.Animation);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean localMode) {
        super.initialize(context, localMode);
        animationRenderer = new AnimationFilter(FilterUtil.getAnimationFilter());
    }

    public void setScale(float aScale) {
        this.scale = aScale;
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void release() {
        if (animationRenderer != null) {
            animationRenderer.recycle();
            animationRenderer = null;
        }
    }

    @Override
    public void setInputTexture(Texture texture) {
        super.setInputTexture(texture);
    }

    @Override
    public void setFrameBuffer(FBO fbo) {
        super.setFrameBuffer(fbo);
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null || animationRenderer == null) return false;

        final int fboWidth = frameBuffer.getWidth();
        final int fboHeight = frameBuffer.getHeight();
        // The viewport is a square as large as the longer side: a 720x1280 frame buffer gets a
        // 1280x1280 viewport. The filter still receives the real width and height through setSize.
        final int viewPortSize = ((fboWidth > fboHeight) ? fboWidth : fboHeight);
        GLES20.glViewport(0, 0, viewPortSize, viewPortSize);
        animationRenderer.setSize(fboWidth, fboHeight);

        if (transformMatrix == null || transformMatrix.length <= 0) return false;

        // Each Matrix call multiplies on the right, so the result is T*S*Rz*Rx*Ry. A vertex is
        // therefore rotated about Y, then X, then Z, then scaled, then translated. rotateM takes
        // angles in degrees.
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.translateM(transformMatrix, 0, translateX, translateY, 0.0f);
        Matrix.scaleM(transformMatrix, 0, scale, scale, 1.0f);
        Matrix.rotateM(transformMatrix, 0, rotateZ, 0.0f, 0.0f, 1.0f);
        if (rotateXEnabled) {
            Matrix.rotateM(transformMatrix, 0, rotateX, 1.0f, 0.0f, 0.0f);
        }

        if (rotateYEnabled) {
            Matrix.rotateM(transformMatrix, 0, rotateY, 0.0f, 1.0f, 0.0f);
        }

        // The matrix is finished before the target is bound, so the bind and clear only happen
        // once a draw is certain.
        frameBuffer.bindFrameBuffer();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        animationRenderer.setTexture(inputTexture);
        animationRenderer.setMatrix(transformMatrix);
        animationRenderer.draw();

        frameBuffer.unbindFrameBuffer();

        return true;
    }

    public void setTranslation(float x, float y) {
        this.translateX = x;
        this.translateY = y;
    }

    public void setRotation(float z) {
        this.rotateZ = z;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }
}
