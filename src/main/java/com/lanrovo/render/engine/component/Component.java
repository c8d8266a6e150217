/*
 * Base class for one stage of a render chain. It stores the type, the input texture, an optional
 * output framebuffer and the flags that subclasses read in draw, and draw reports whether the
 * stage rendered. Subclasses call initialize, which takes the stage's order from its type.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public abstract class Component {

    protected ComponentType type;

    protected Context context;

    protected Texture inputTexture;

    protected FBO frameBuffer;

    protected int order;
    protected boolean dirty;
    protected int width;
    protected int height;
    protected boolean visible;
    /**
     * Starts true, and subclasses check it in draw.
     */
    protected boolean enabled = true;
    protected boolean flipped;
    protected int instanceId;
    protected int quality;
    protected boolean needsRefresh;
    protected Component.ComponentListener listener;

    public Component(Context context, ComponentType type) {
        this.context = context;
        this.type = type;
    }

    public void initialize(Context context, boolean multiThread) {
        this.context = context;
        // instanceId is the object's identity hash, and order starts from the type's own order
        // until setOrder changes it.
        this.instanceId = this.hashCode();
        this.order = type.order();
    }

    public ComponentType getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public Texture getTexture() {
        // With a framebuffer set, its texture is the output; without one, the input passes
        // straight through.
        if (frameBuffer != null) {
            return frameBuffer.getTexture();
        }
        return inputTexture;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setInputTexture(Texture texture) {
        this.inputTexture = texture;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Returns true only when the stage rendered; the subclasses shown return false when they skip.
     */
    public abstract boolean draw();

    public abstract boolean isCpuOnly();

    public void setFrameBuffer(FBO frameBuffer) {
        this.frameBuffer = frameBuffer;
    }

    /**
     * No-op here; subclasses free their GL objects in their overrides.
     */
    public void release() {

    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setListener(ComponentListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public interface ComponentListener {

        public void onFilterChanged(Filter filter, int filterLabel);

        public void onEnabledChanged(boolean enabled);
    }
}
