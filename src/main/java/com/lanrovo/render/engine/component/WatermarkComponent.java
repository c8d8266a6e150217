/*
 * Draws the input texture with a watermark image placed on it, through a WatermarkFilter, into the
 * frame buffer. setWatermark fetches the watermark's bitmap and creates the filter on first use.
 * draw recomputes the placement matrix from the input size on every frame, so a size change needs
 * no extra call.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.lanrovo.render.engine.filter.WatermarkFilter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.bean.watermark.WatermarkUtil;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class WatermarkComponent extends Component {
    private WatermarkFilter watermarkRenderer = null;
    private Watermark watermark = null;

    public WatermarkComponent(Context context) {
        super(context, ComponentType.WaterMark);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean localMode) {
        super.initialize(context, localMode);
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void release() {
        if (watermarkRenderer != null) {
            watermarkRenderer.recycle();
            watermarkRenderer = null;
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
        // Setting a null watermark therefore switches drawing off while keeping the filter.
        if (frameBuffer == null ||
                watermark == null ||
                inputTexture == null) {
            return false;
        }

        frameBuffer.bindFrameBuffer();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The rectangle spans the whole input texture, so placement is relative to the input size
        // rather than to the frame buffer.
        final int texWidth = inputTexture.getWidth();
        final int texHeight = inputTexture.getHeight();

        //Watermark matrix computed for the size of the input texture
        float[] wmatrix = WatermarkUtil.getFilterWatermarkMatrix(context.getResources(), watermark, new Rect(0, 0, texWidth, texHeight));

        watermarkRenderer.setMatrix(wmatrix);
        watermarkRenderer.setTexture(inputTexture);
        watermarkRenderer.draw();

        frameBuffer.unbindFrameBuffer();

        return true;
    }

    public void setWatermark(Watermark aWatermark) {
        // Passing the same object again does nothing. A null value clears the watermark and
        // returns before touching the filter.
        if (watermark == aWatermark) return;
        watermark = aWatermark;
        if (watermark == null) return;
        // The bitmap is loaded from app resources and replaces any earlier one held by the filter.
        Bitmap wmBitmap = watermark.getImage(context.getResources());

        if (watermarkRenderer == null) {
            watermarkRenderer = new WatermarkFilter();
        }

        watermarkRenderer.setWatermarkBitmap(wmBitmap);
    }


    @Override
    public boolean isCpuOnly() {
        return false;
    }
}
