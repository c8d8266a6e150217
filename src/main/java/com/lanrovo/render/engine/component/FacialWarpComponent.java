/*
 * Draws sets of 2D points over the input texture into the assigned frame buffer. initialize
 * creates the point renderer and the point program, and setPointData stores the point arrays and a
 * line width that becomes the point size. draw clears the target, draws the input texture through
 * the point program, then renders each point set. draw returns false without touching the buffer
 * until both a frame buffer and point data are present.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.Point2dRenderer;
import com.lanrovo.render.engine.effect.PointProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 仅GL渲染实现，绘制2D点数据
 */
public class FacialWarpComponent extends Component {

    private Point2dRenderer point2dRenderer;
    private PointProgram pointProgram;
    private float[][] points = null;
    private int pointSize = 0;

    public FacialWarpComponent(Context context) {
        super(context, ComponentType.Point2dDrawer);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean cpuOnly) {
        super.initialize(context, cpuOnly);
        point2dRenderer = new Point2dRenderer();
        pointProgram = new PointProgram();
    }


    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void release() {
        if (point2dRenderer != null) {
            point2dRenderer.release();
            // Nulling each field after freeing it makes a repeated release call do nothing.
            point2dRenderer = null;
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

        if (points == null) {
            return false;
        }

        frameBuffer.bindFrameBuffer();
        // The clear runs before anything is drawn, so nothing from the previous draw stays in the
        // target.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        pointProgram.setInputTexture(inputTexture);
        pointProgram.draw();
        for (int i = 0; i < points.length; ++i) {
            // Each row of points is rendered on its own with the same point size and the target's
            // width and height, so rows may have different lengths.
            point2dRenderer.render(points[i], 1.0f, pointSize, frameBuffer.getWidth(), frameBuffer.getHeight());
        }

        frameBuffer.unbindFrameBuffer();
        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    public void setPointData(float[][] points, float[][] posY, float[][] y, float[][] y2, float[][] y3, float[] width,
                             int lineWidth, int faceCount, int pointCount) {
        this.points = points;
        // Only the point arrays and lineWidth are kept. The arrays are held by reference, so later
        // writes by the caller appear in the next draw.
        this.pointSize = lineWidth;
    }
}
