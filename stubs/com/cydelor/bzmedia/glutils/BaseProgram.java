/* Stand-in for the native bzmedia SDK's texture-drawing program (not served): a GLES 2.0 program drawing a 2D texture over the whole viewport. */
package com.cydelor.bzmedia.glutils;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a GL_TEXTURE_2D over the viewport. The flips act on the texture coordinates; the rotation
 * (degrees, clockwise) turns the drawn quad, so 90 and 270 suit a viewport with swapped sides.
 * BaseProgram(true) flips vertically: it turns a texture uploaded from a Bitmap (top row first)
 * upright in a framebuffer.
 */
public class BaseProgram {
    private static final String VERTEX = "attribute vec4 aPosition;attribute vec2 aTexCoord;varying vec2 vTexCoord;"
            + "void main(){gl_Position=aPosition;vTexCoord=aTexCoord;}";
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTexCoord;uniform sampler2D uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";

    private final FloatBuffer textureBuffer;
    private FloatBuffer vertexBuffer;
    private int program;

    public BaseProgram() {
        this(0, false, false);
    }

    public BaseProgram(boolean flipVertical) {
        this(0, false, flipVertical);
    }

    public BaseProgram(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = GlHelper.QUAD_TEX.clone();
        for (int i = 0; i < coords.length; i += 2) {
            coords[i] = flipHorizontal ? 1f - coords[i] : coords[i];
            coords[i + 1] = flipVertical ? 1f - coords[i + 1] : coords[i + 1];
        }
        textureBuffer = GlHelper.floatBuffer(coords);
        setRotation(rotation);
    }

    public void setRotation(int rotation) {
        double r = Math.toRadians(rotation);
        float cos = (float) Math.round(Math.cos(r) * 1e6) / 1e6f;
        float sin = (float) Math.round(Math.sin(r) * 1e6) / 1e6f;
        float[] quad = GlHelper.QUAD.clone();
        for (int i = 0; i < quad.length; i += 2) {
            float x = quad[i];
            float y = quad[i + 1];
            quad[i] = x * cos + y * sin;
            quad[i + 1] = -x * sin + y * cos;
        }
        vertexBuffer = GlHelper.floatBuffer(quad);
    }

    public void draw(int textureId) {
        onDraw(textureId, vertexBuffer, textureBuffer);
    }

    /** Draws with the caller's quad (4 x,y vertices as a strip) and texture coordinates. */
    public void onDraw(int textureId, FloatBuffer vertex, FloatBuffer texture) {
        if (program == 0) {
            program = GlHelper.buildProgram(VERTEX, FRAGMENT);
        }
        if (program != 0) {
            GlHelper.drawQuad(program, GLES20.GL_TEXTURE_2D, textureId, vertex, texture);
        }
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
