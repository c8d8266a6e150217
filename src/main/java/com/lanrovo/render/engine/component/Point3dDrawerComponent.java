/*
 * Draws 3D points over the input texture into the assigned frame buffer. It clears the target and,
 * with depth testing on, draws the input texture through a PointProgram, then renders each
 * position with its normal, matrix and scale. Entry i of positions, normals, matrices and scales
 * together describe one point. draw returns false until both a frame buffer and positions exist,
 * and release frees the renderer and the program.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.Point3dRenderer;
import com.lanrovo.render.engine.effect.PointProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 仅GL渲染实现，绘制3D点数据
 */
public class Point3dDrawerComponent extends Component {

    private Point3dRenderer point3dRenderer;
    private PointProgram pointProgram;
    private float[][] vertices = null;
    private float[][] positions = null;
    private float[][] normals = null;
    private float[] scales = null;
    private float[][] matrices = null;
    private int pointCount = 0;

    public Point3dDrawerComponent(Context context) {
        super(context, ComponentType.Point3dDrawer);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean cpuOnly) {
        super.initialize(context, cpuOnly);
        point3dRenderer = new Point3dRenderer();
        pointProgram = new PointProgram();
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void release() {
        if (point3dRenderer != null) {
            point3dRenderer.release();
            point3dRenderer = null;
        }

        if (pointProgram != null) {
            pointProgram.recycle();
            pointProgram = null;
        }
    }

    @Override
    public void setFrameBuffer(FBO iFbo) {
        super.setFrameBuffer(iFbo);
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null) {
            return false;
        }

        if (positions == null) {
            return false;
        }

        frameBuffer.bindFrameBuffer();
        // Depth testing is enabled here and not disabled afterwards, so it stays on for later GL
        // work in the same context.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        pointProgram.setInputTexture(inputTexture);
        pointProgram.draw();

        // positions.length drives the loop, so normals, matrices and scales need at least that
        // many entries.
        for (int i = 0; i < positions.length; ++i) {
            point3dRenderer.render(positions[i], normals[i], matrices[i], scales[i], frameBuffer.getWidth(),
                    frameBuffer.getHeight());
        }
        frameBuffer.unbindFrameBuffer();
        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

}
