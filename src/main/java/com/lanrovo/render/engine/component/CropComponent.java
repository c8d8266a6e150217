/*
 * Renders the input into the assigned framebuffer cropped to an aspect ratio, resizing the
 * framebuffer's texture to the cropped size before drawing. A ratio of 0.75 is treated as no crop.
 * In that case no program exists, draw returns false, and getTexture behaves as in the base class.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.effect.CropProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class CropComponent extends Component {

    private CropProgram cropProgram = null;

    private float aspectRatio = 0.75f;

    public CropComponent(Context context) {
        super(context, ComponentType.Crop);

        initialize(context, false);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio == aspectRatio) {
            return;
        }
        // Moving away from 0.75 creates the program; returning to 0.75 recycles it.
        if (aspectRatio != 0.75f) {
            if (cropProgram == null) {
                cropProgram = new CropProgram();
            }
        } else if (cropProgram != null) {
            cropProgram.recycle();
            cropProgram = null;
        }
        this.aspectRatio = aspectRatio;
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void release() {
        if (cropProgram != null) {
            cropProgram.recycle();
            cropProgram = null;
        }
    }

    @Override
    public void initialize(Context context, boolean multiThread) {
        super.initialize(context, multiThread);
    }

    @Override
    public void setInputTexture(Texture texture) {
        super.setInputTexture(texture);
    }

    @Override
    public void setFrameBuffer(FBO frameBuffer) {
        super.setFrameBuffer(frameBuffer);
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null || cropProgram == null) {
            return false;
        }

        int frameWidth = frameBuffer.getWidth();
        int frameHeight = frameBuffer.getHeight();
        int bufferWidth = frameWidth;
        int bufferHeight = frameHeight;

        // A ratio of 1 gives a square of the shorter side; for example, 1280x720 becomes 720x720.
        if (aspectRatio == 1.0) {
            if (bufferHeight < bufferWidth) {
                bufferWidth = bufferHeight;
            } else {
                bufferHeight = bufferWidth;
            }
        } else {
            // Otherwise the shorter side is recomputed from the longer one; for example, 720x1280
            // at ratio 0.5 becomes 640x1280.
            if (bufferHeight < bufferWidth) {
                bufferHeight = (int) (bufferWidth * aspectRatio);
            } else {
                bufferWidth = (int) (bufferHeight * aspectRatio);
            }
        }

        // Sizes are read from the framebuffer on each draw, so they reflect any resize made by an
        // earlier draw.
        frameBuffer.setTexSize(bufferWidth, bufferHeight);

        frameBuffer.bindFrameBuffer();

        cropProgram.setInputTexture(inputTexture);
        cropProgram.setAspectRatio(aspectRatio);
        cropProgram.draw();

        frameBuffer.unbindFrameBuffer();

        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }
}
