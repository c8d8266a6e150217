/*
 * Holds a raw NV21 frame and draws it through an NV21Filter into the frame buffer. Unlike the
 * texture-based components, it takes its input as bytes and reports itself as CPU-only. setFrame
 * must run before draw, because it creates the converter and hands it the data.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.filter.NV21Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * This class is to convert NV21 data to a texture.
 */
public class NV21ConvertComponent extends Component {
    private NV21Filter converter = null;

    private byte[] frameData = null;

    public NV21ConvertComponent(Context context) {
        super(context, ComponentType.NV21Convertor);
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
        if (converter != null) {
            converter.recycle();
            converter = null;
        }

        // With the array dropped, draw returns false until setFrame is called again.
        frameData = null;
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
        if (frameBuffer == null ||
                converter == null ||
                frameData == null) {
            return false;
        }

        frameBuffer.bindFrameBuffer();

        converter.draw();

        frameBuffer.unbindFrameBuffer();

        return true;
    }

    public void setFrame(byte[] data, int w, int h) {
        if (converter == null) {
            converter = new NV21Filter();
        }

        // A null array clears frameData, so draw returns false. The converter keeps any data it
        // was given earlier.
        frameData = data;

        if (frameData != null) {
            converter.setFrameData(data, w, h);
        }
    }

    @Override
    public boolean isCpuOnly() {
        return true;
    }
}
