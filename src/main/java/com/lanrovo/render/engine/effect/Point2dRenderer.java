/*
 * render turns pixel pairs into clip-space xyz and hands them to drawPoints, which Point3dRenderer
 * also calls with its own matrix. drawPoints builds per-point colour and radius arrays and binds
 * them as client-side attributes. It then draws GL_POINTS, with blending on for that call only.
 */
package com.lanrovo.render.engine.effect;

import android.opengl.GLES20;

import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.gles.Program;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws 2D points, given in pixels as x,y pairs, as round dots over the bound buffer.
 */
public class Point2dRenderer extends Program {
    /**
     * A column-major 4x4 identity, because the 2D points are already in clip space.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Every dot is pure green; only alpha varies.
     */
    private static final float[] COLOR = {0f, 1f, 0f};

    public Point2dRenderer() {
        super(FilterUtil.PointDrawerVertex, FilterUtil.PointDrawerFragment);
    }

    /**
     * @param points    x,y pairs in pixels of a width x height buffer
     * @param alpha     dot opacity
     * @param pointSize dot diameter in pixels
     */
    public void render(float[] points, float alpha, int pointSize, int width, int height) {
        // Zero sizes would divide to infinity, so nothing is drawn.
        if (points == null || width == 0 || height == 0) {
            return;
        }
        // An odd trailing value is ignored.
        int count = points.length / 2;
        float[] xyz = new float[count * 3];
        for (int i = 0; i < count; i++) {
            // Maps 0..width to -1..1, so x 540 of 1080 gives 0. y is not inverted, so pixel row 0
            // lands at the bottom of clip space. z stays 0 from the new array.
            xyz[i * 3] = points[i * 2] / width * 2f - 1f;
            xyz[i * 3 + 1] = points[i * 2 + 1] / height * 2f - 1f;
        }
        drawPoints(mProgram, xyz, IDENTITY, alpha, pointSize / 2f);
    }

    /**
     * Draws xyz points through the matrix in one colour with one radius.
     */
    static void drawPoints(int program, float[] xyz, float[] matrix, float alpha, float radius) {
        int count = xyz.length / 3;
        float[] colors = new float[count * 4];
        float[] radii = new float[count];
        for (int i = 0; i < count; i++) {
            System.arraycopy(COLOR, 0, colors, i * 4, 3);
            colors[i * 4 + 3] = alpha;
            radii[i] = radius;
        }
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "matrix"), 1, false, matrix, 0);
        attrib(program, "position", 3, xyz);
        attrib(program, "vertex_color", 4, colors);
        attrib(program, "radius", 1, radii);
        // Blending is switched off again after the draw, so later passes do not inherit it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private static void attrib(int program, String name, int size, float[] values) {
        int loc = GLES20.glGetAttribLocation(program, name);
        // Attributes the linked shader lacks are skipped.
        if (loc < 0) {
            return;
        }
        // A direct, native-order buffer of 4 bytes per float, as GL client arrays need.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        GLES20.glEnableVertexAttribArray(loc);
        GLES20.glVertexAttribPointer(loc, size, GLES20.GL_FLOAT, false, 0, buffer);
    }

    public void release() {
        recycle();
    }
}
