/*
 * Owns an internal FBO and an optional MultiGridProgram, and getTexture returns that FBO's texture
 * rather than the base result. draw issues no GL calls. It returns true only when a frame buffer,
 * a grid program, the ready flag and enabled are all set.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.effect.MultiGridProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 仅GL渲染实现，多网格处理组件
 */
public class MultiGridComponent extends Component {

    private boolean ready = false;
    private MultiGridProgram gridProgram = null;
    private FBO fbo = null;

    public MultiGridComponent(Context context) {
        super(context, ComponentType.MultiGrid);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean cpuOnly) {
        super.initialize(context, cpuOnly);
        fbo = new FBO();
        fbo.initFBO();
    }

    @Override
    public Texture getTexture() {
        // Returns null once release has dropped the FBO.
        return fbo == null ? null : fbo.getTexture();
    }

    @Override
    public void release() {
        if (gridProgram != null) {
            gridProgram.recycle();
            gridProgram = null;
        }
        // The FBO is uninitialised and nulled, so getTexture returns null afterwards.
        if (fbo  != null) {
            fbo.uninitFBO();
            fbo = null;
        }
    }

    @Override
    public void setInputTexture(Texture iTexture) {
        super.setInputTexture(iTexture);
    }

    @Override
    public void setFrameBuffer(FBO iFbo) {
        super.setFrameBuffer(iFbo);
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null || gridProgram == null || !ready) {
            return false;
        }

        if (!enabled) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

}
