/* Stand-in for the native bzmedia SDK's matrix texture filter (not served): a GLES 2.0 program drawing a texture through a scale/rotate model matrix. */
package com.cydelor.bzmedia.glutils.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cydelor.bzmedia.glutils.GlHelper;

import java.nio.FloatBuffer;

/**
 * The quad spans [-ratio, ratio] x [-1, 1] so that rotations keep the frame's proportions; an
 * orthographic projection maps it back onto the viewport. scaleM/rotateM post-multiply the model
 * matrix (android.opengl.Matrix semantics).
 */
public class GlPreviewFilter {
    private static final String VERTEX = "uniform mat4 uMatrix;attribute vec4 aPosition;attribute vec2 aTexCoord;"
            + "varying vec2 vTexCoord;void main(){gl_Position=uMatrix*aPosition;vTexCoord=aTexCoord;}";
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTexCoord;uniform sampler2D uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";

    private final int target;
    private final float[] model = new float[16];
    private final FloatBuffer textureBuffer = GlHelper.floatBuffer(GlHelper.QUAD_TEX);
    private float ratio = 1f;
    private int program;

    public GlPreviewFilter(int textureTarget) {
        this.target = textureTarget;
        Matrix.setIdentityM(model, 0);
    }

    public void setup() {
        if (program == 0) {
            program = GlHelper.buildProgram(VERTEX, FRAGMENT);
        }
    }

    /** Kept for the record; drawing always fills the caller's viewport. */
    public void setFrameSize(int width, int height) {
    }

    public void setAspectRatio(float ratio) {
        if (ratio > 0f && !Float.isInfinite(ratio)) {
            this.ratio = ratio;
        }
    }

    public void scaleM(float x, float y) {
        Matrix.scaleM(model, 0, x, y, 1f);
    }

    public void rotateM(float angle, float x, float y, float z) {
        Matrix.rotateM(model, 0, angle, x, y, z);
    }

    public void draw(int textureId) {
        setup();
        if (program == 0) {
            return;
        }
        float[] projection = new float[16];
        float[] mvp = new float[16];
        Matrix.orthoM(projection, 0, -ratio, ratio, -1f, 1f, -1f, 1f);
        Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
        float[] quad = GlHelper.QUAD.clone();
        for (int i = 0; i < quad.length; i += 2) {
            quad[i] *= ratio;
        }
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, mvp, 0);
        GlHelper.drawQuad(program, target, textureId, GlHelper.floatBuffer(quad), textureBuffer);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
