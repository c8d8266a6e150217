/*
 * Builds a model-view-projection matrix per call in a reused field. It draws through
 * Point2dRenderer.drawPoints with opacity 1 and radius 2.
 */
package com.lanrovo.render.engine.effect;

import android.opengl.Matrix;

import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.gles.Program;

/**
 * Draws 3D face points (x,y,z triples) through a 4x4 model matrix and a uniform scale.
 */
public class Point3dRenderer extends Program {
    private final float[] mvp = new float[16];

    public Point3dRenderer() {
        super(FilterUtil.PointDrawerVertex, FilterUtil.PointDrawerFragment);
    }

    /**
     * Normals are accepted for the same call shape as the landmark data; plain dots ignore them.
     */
    public void render(float[] positions, float[] normals, float[] matrix, float scale, int width, int height) {
        if (positions == null || matrix == null || width == 0 || height == 0) {
            return;
        }
        Matrix.setIdentityM(mvp, 0);
        // Pixels to clip space, y kept upward as in image rows uploaded from the bottom.
        Matrix.translateM(mvp, 0, -1f, -1f, 0f);
        // Depth is scaled by the larger side, so a 1280 x 720 frame scales z by 1/1280.
        Matrix.scaleM(mvp, 0, 2f / width, 2f / height, 1f / Math.max(width, height));
        // A clone is passed because multiplyMM's result must not share storage with its inputs.
        Matrix.multiplyMM(mvp, 0, mvp.clone(), 0, matrix, 0);
        // Scale is multiplied in last, so it acts on model coordinates before the given matrix.
        Matrix.scaleM(mvp, 0, scale, scale, scale);
        Point2dRenderer.drawPoints(mProgram, positions, mvp, 1f, 2f);
    }

    public void release() {
        recycle();
    }
}
