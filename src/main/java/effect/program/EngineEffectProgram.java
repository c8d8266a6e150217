/*
 * Base for programs that hand frames to a BlingEffect engine. updateEffect must run before process
 * so the engine matches the frame size, and process advances a frame counter on every call.
 * recycle releases the engine once and drops it, after which updateEffect returns false and
 * process does nothing.
 */
package effect.program;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.melnetor.filter.BlingEffect;
import com.cydelor.mediabridgelib.bean.Filter;

/**
 * A filter drawn by the native filter engine in one of its modes; without the engine the
 * filter's own shader pass is used.
 */
abstract class EngineEffectProgram extends DefaultFilterProgram {
    /**
     * The engine is created with the program and is null only after recycle.
     */
    private BlingEffect effect = new BlingEffect();
    /**
     * The engine mode is fixed for the program's life by the subclass constructor.
     */
    private final int mode;
    /**
     * Incremented on each processed frame and never reset, so a resized engine continues the same
     * count.
     */
    private int frameIndex = 0;

    EngineEffectProgram(Filter filter, int mode) {
        super(filter);
        this.mode = mode;
    }

    /**
     * Sizes the engine to the frame; true when it is ready to draw. The engine draws unmirrored,
     * so flip does not change it.
     */
    public boolean updateEffect(int width, int height, boolean flip) {
        if (effect == null) {
            return false;
        }
        // The engine is re-initialised only on a size change; the same size keeps the running
        // engine and its state.
        if (effect.getWidth() != width || effect.getHeight() != height) {
            // The old engine is released before initialize so the resources for the previous size
            // are dropped.
            effect.release();
            effect.initialize(width, height, mode);
        }
        // Returns false when initialisation did not take, even after a resize.
        return effect.isInitialized();
    }

    /** Draws the next engine frame from one texture into the other. */
    void process(int inTexture, int outTexture) {
        if (effect != null) {
            effect.process(inTexture, outTexture, frameIndex++);
        }
    }

    @Override
    public void recycle() {
        // The parent's resources are freed first, then the engine; nulling it makes a second
        // recycle a no-op.
        super.recycle();
        if (effect != null) {
            effect.release();
            effect = null;
        }
    }
}
