/*
 * Applies a frame effect to the input texture in three GL stages: a multi-pass effect, a blend of
 * that output with the scaled input, and an orientation edit. setFrame chooses the programs from a
 * Frame. An EditFrame enables the edit stage, any other Frame rebuilds the pass and fit programs,
 * and a crop-only frame only changes the scale type. Every stage renders into one of two internal
 * FBOs picked through the shared passIndex, so each stage reads the texture the stage before it
 * wrote. draw stores the final texture, and getTexture then returns it in place of the base
 * result.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.data.EditFrame;
import com.lanrovo.render.engine.data.Frame;
import com.lanrovo.render.engine.filter.program.FitCenterProgram;
import com.lanrovo.render.engine.filter.program.MultiPassProgram;
import com.lanrovo.render.engine.filter.program.OrientationProgram;
import com.lanrovo.render.engine.filter.program.ProgramFactory;
import com.lanrovo.render.engine.filter.program.TextureProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 主要负责对画幅中特效的处理
 */
public class FrameEffectComponent extends Component {

    private Frame frame;
    private MultiPassProgram passProgram;
    private FitCenterProgram scaleProgram;
    private TextureProgram blendProgram;
    private Frame editFrame;
    private OrientationProgram editProgram;
    private boolean editMode = false;
    /**
     * -1 means no orientation has been chosen. applyEditEffect calls setOrientation only for other
     * values.
     */
    private int effectIndex = -1;
    private String scaleType = "fit_center";

    // 轮换使用的FBO下标
    int passIndex = 0;

    // 支持画幅特效pass处理
    private FBO[] fbos = null;
    private Texture textureEffect = null;

    public FrameEffectComponent(Context context) {
        super(context, ComponentType.FrameEffect);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean cpuOnly) {
        super.initialize(context, cpuOnly);
        // Two FBOs are enough because each stage reads only the previous stage's texture, and
        // alternating keeps a stage from writing into the texture it reads. Example: passIndex 0
        // writes fbos[0], then the next stage reads fbos[0] and writes fbos[1].
        fbos = new FBO[2];
        for (int i = 0; i < fbos.length; i++) {
            fbos[i] = new FBO();
            fbos[i].initFBO();
        }
    }

    public void setEffectIndex(int index) {
        this.effectIndex = index;
    }


    @Override
    public Texture getTexture() {
        if (textureEffect != null) {
            return textureEffect;
        }
        return super.getTexture();
    }

    @Override
    public void release() {
        if (blendProgram != null) {
            blendProgram.recycle();
            blendProgram = null;
        }
        if (scaleProgram != null) {
            scaleProgram.recycle();
            scaleProgram = null;
        }
        if (passProgram != null) {
            passProgram.recycle();
            passProgram = null;
        }
        if (editProgram != null) {
            editProgram.recycle();
            editProgram = null;
        }

        for (FBO fbo : fbos) {
            fbo.uninitFBO();
        }

        fbos = null;
        ProgramFactory.init();
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public boolean isCenterCrop() {
        // Any other value, including the default "fit_center", counts as not center crop.
        return scaleType.equals("center_crop");
    }

    @Override
    public void setInputTexture(Texture iTexture) {
        super.setInputTexture(iTexture);
    }

    @Override
    public void setFrameBuffer(FBO iFbo) {
        super.setFrameBuffer(iFbo);
    }

    public void setFrame(Frame iFrame) {
        // A crop-only frame replaces neither the current frame nor its programs. It changes only
        // the scale type, and setScaleType also switches edit mode off.
        if (iFrame != null && iFrame.isOnlyForCrop()) {
            this.setScaleType(iFrame.getScaleType());
            return;
        }

        this.frame = iFrame;

        // 用编辑的方式处理
        if (frame instanceof EditFrame) {
            // The orientation program is built once, from the first EditFrame. Later EditFrames
            // reuse it, and their operations are applied at draw time.
            if (editProgram == null) {
                editProgram = ProgramFactory.createOrientationProgram(frame);
            }

            editFrame = frame;
            editMode = true;
        } else if (frame != null) {
            if (blendProgram == null) {
                blendProgram = ProgramFactory.createTextureProgram();
            }

            if (scaleProgram != null) {
                scaleProgram.recycle();
            }

            scaleProgram = ProgramFactory.createFitProgram(frame);
            // scaleType follows the frame, so isCenterCrop reflects the last regular frame set.
            scaleType = frame.getScaleType();

            if (passProgram != null) {
                passProgram.recycle();
            }

            passProgram = ProgramFactory.createMultiPassProgram(frame);
        }
    }

    public void setEditFrame(EditFrame iEditFrame) {
        // Stores the edit frame and creates the program if it is missing, but leaves frame and
        // editMode unchanged. draw therefore applies front operations only when frame itself is an
        // EditFrame.
        if (editProgram == null) {
            editProgram = ProgramFactory.createOrientationProgram(iEditFrame);
        }
        this.editFrame = iEditFrame;
    }

    public void setScaleType(String iScaleType) {
        scaleType = iScaleType;

        if (scaleProgram != null) {
            scaleProgram.recycle();
        }

        // The fit program is built from the current frame and then given the mode explicitly, so
        // the new scale type takes precedence over the frame's own.
        scaleProgram = ProgramFactory.createFitProgram(frame);
        scaleProgram.setFitMode(scaleType);

        // With edit mode off, applyEditEffect no longer applies the EditFrame's front operation
        // and relies on effectIndex alone.
        editMode = false;
    }

    @Override
    public boolean draw() {
        if (!enabled || frameBuffer == null || inputTexture == null) {
            return false;
        }

        // Without a frame, draw returns false and textureEffect keeps the texture from the last
        // successful draw.
        if (frame == null) {
            return false;
        }

        // The order matters: the passes read the raw input, blending combines the pass output with
        // the scaled original, and the edit stage reorients the blended result. A stage whose
        // program is missing returns its input unchanged.
        Texture texture = applyPasses(inputTexture);
        texture = blendTextures(inputTexture, texture);
        texture = applyEditEffect(texture);
        // This is an internal FBO texture, so it is overwritten when that FBO is reused in a later
        // draw.
        textureEffect = texture;
        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    /**
     * 将画幅特效混合进背景中去
     */
    private synchronized Texture blendTextures(Texture baseTexture, Texture effectTexture) {
        if (blendProgram == null || scaleProgram == null) {
            return baseTexture;
        }

        int fbW = frameBuffer.getWidth();
        int fbH = frameBuffer.getHeight();
        // The blend target is a square whose side is the frame buffer's longer side. For example,
        // 1280x720 gives 1280x1280.
        int squareSize = fbW > fbH ? fbW : fbH;
        // The modulo keeps passIndex at 0 or 1 however often it has been incremented across
        // frames.
        passIndex = passIndex % fbos.length;
        fbos[passIndex].setTexSize(squareSize, squareSize);
        fbos[passIndex].bindFrameBuffer();
        // The effect texture is drawn before the scaled base texture into the same target, so the
        // result depends on this order.
        blendProgram.setTexture(effectTexture);
        blendProgram.draw();
        scaleProgram.setTexture(baseTexture);
        scaleProgram.draw();
        fbos[passIndex].unbindFrameBuffer();
        baseTexture = fbos[passIndex].getTexture();

        passIndex++;
        return baseTexture;
    }

    private synchronized Texture applyPasses(Texture baseTexture) {
        if (passProgram == null) {
            return baseTexture;
        }

        // Each iteration is one pass: dispatchPass selects pass i, the current texture is drawn
        // into the next FBO, and that FBO's texture feeds the next pass. For example, three loops
        // starting at passIndex 0 write fbos 0, 1, 0 and return fbos[0]'s texture.
        for (int i = 0; i < passProgram.getLoopNum(); i++) {
            passIndex = passIndex % fbos.length;
            // Pass targets take the frame buffer's exact size, unlike the square blend and edit
            // targets.
            fbos[passIndex].setTexSize(frameBuffer.getWidth(), frameBuffer.getHeight());
            fbos[passIndex].bindFrameBuffer();
            passProgram.setInputTexture(baseTexture);
            passProgram.dispatchPass(i);
            passProgram.reload();
            passProgram.draw();
            fbos[passIndex].unbindFrameBuffer();
            baseTexture = fbos[passIndex].getTexture();
            passIndex++;
        }

        return baseTexture;
    }

    private Texture applyEditEffect(Texture baseTexture) {
        if (editProgram == null) {
            return baseTexture;
        }

        // The front operation is applied only while the frame is an EditFrame and edit mode is on.
        // The resulting orientation is saved into effectIndex, so later draws keep it after edit
        // mode ends.
        if (frame instanceof EditFrame && editMode) {
            editProgram.applyOperate(((EditFrame) frame).getFrontOperate());
            effectIndex = editProgram.getOrientation();
        }

        // Otherwise an index from setEffectIndex is used. -1 leaves the program's current
        // orientation as it is.
        if (effectIndex != -1) {
            editProgram.setOrientation(effectIndex);
        }

        int width = frameBuffer.getWidth();
        int height = frameBuffer.getHeight();
        int size = width > height ? width : height;

        passIndex = passIndex % fbos.length;
        fbos[passIndex].setTexSize(size, size);
        fbos[passIndex].bindFrameBuffer();
        editProgram.setTexture(baseTexture);
        editProgram.draw();
        fbos[passIndex].unbindFrameBuffer();
        baseTexture = fbos[passIndex].getTexture();

        passIndex++;
        return baseTexture;
    }

}
