/*
 * Draws a textured quad through a model-view-projection matrix using a Filter's shaders. The view
 * matrix is fixed at construction. setSurfaceSize sets an orthographic projection and a quad
 * matching the surface's aspect ratio. setModelMatrix combines projection, view and the given
 * model and sends the result as uMVPMatrix. setSurfaceSize must come before setModelMatrix and
 * draw, since the projection starts as zeros and vertexCoords as null.
 */
package com.lanrovo.render.engine.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.melnetor.gles.ShaderUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

public class MvpProgram extends Program {
    private Filter filter = null;

    private float[] matrix3 = new float[9];
    private float[] modelMatrix = new float[16];
    private float[] viewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    private int lastWidth, lastHeight;
    private float[] vertexCoords;

    public MvpProgram(Filter filter) {
        super(filter.getVertextShader(), filter.getFragmentShader());
        this.filter = filter;

        initViewMatrix();
    }

    private void initViewMatrix() {
        // The camera sits at z 1.05 looking toward z -5 with y up. A quad at z 0 is therefore 1.05
        // units ahead, inside the projection's near and far range of 1 to 10.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 1.05f, 0, 0, -5.0f, 0.0f, 1.0f, 0.0f);
    }

    @Override
    public void draw() {
        // Clears to transparent black on every draw, then binds the attributes before the
        // four-vertex strip.
        GLES20.glUseProgram(mProgram);
        ShaderUtil.checkGlError("Program.draw1");
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ShaderUtil.checkGlError("Program.draw2");
        setVetextAttribs();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.checkGlError("Program.draw");
    }

    @Override
    public boolean equals(Object other) {
        // Check for the same instance.
        if (this == other) {
            return true;
        }

        // Check for null.
        if (other == null) {
            return false;
        }

        // Check for the same class.
        if (other instanceof MvpProgram == false) {
            return false;
        }

        // Check for equality.
        MvpProgram p = (MvpProgram) other;
        // Equality depends only on the filters.
        return filter.equals(p.filter);
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    @Override
    protected void setVetextAttribs() {
        setVetextAttribPointer("aPosition", vertexCoords);
        setVetextAttribPointer("aTextureCoord", Program.TEXTURE_COOD);
    }

    public void setSurfaceSize(int width, int height) {
        // The ortho bounds span ±ratio horizontally and ±1 vertically; 1080x1920 gives a ratio of
        // 0.5625. A height of 0 gives an infinite or NaN ratio.
        float ratio = (float) width / height;
        Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, -1, 1, 1, 10);

        // The quad is rebuilt only when the size changes. It spans ±ratio by ±1, matching the
        // projection bounds, so before the model transform it fills the view.
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;

            float xOffset = 1f;
            float yOffset = 1f;

            if (ratio < 1f) {
                yOffset = 1f;
                xOffset = ratio;
            } else {
                yOffset = 1f;
                xOffset = ratio;
            }

            vertexCoords = new float[]{-xOffset, -yOffset, xOffset, -yOffset,
                    -xOffset, yOffset,
                    xOffset, yOffset};
        }
    }

    public void setTexture(Texture tex) {
        setUniformTexture("texture", tex);
    }

    public void setModelMatrix(float[] matrix) {
        // The caller's matrix is the model transform. modelMatrix ends up holding view × model,
        // and the uniform gets projection × view × model.
        Matrix.multiplyMM(modelMatrix, 0, viewMatrix, 0, matrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        setUniformMatrix4fv("uMVPMatrix", mvpMatrix);
    }
}
