package effect.program;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.melnetor.filter.BlingEffect;
import com.cydelor.mediabridgelib.bean.Filter;

/**
 * Sparkle filter: while BlingEffect is switched on and its engine runs, the engine draws the
 * frame itself; otherwise the filter's own shader pass is used.
 */
public class BlingProgram extends DefaultFilterProgram {
    private BlingEffect effect = new BlingEffect();
    private final int mode;
    private int frameIndex = 0;

    public BlingProgram(Filter filter) {
        super(filter);
        mode = Math.max(0, FilterProgramFactory.blingFilterList.indexOf(filter.getEnglishName()));
    }

    /**
     * Sizes the engine to the frame; true when it is ready to draw. The engine draws unmirrored,
     * so flip does not change it.
     */
    public boolean updateEffect(int width, int height, boolean flip) {
        if (!BlingEffect.enabled || effect == null) {
            return false;
        }
        if (effect.getWidth() != width || effect.getHeight() != height) {
            effect.release();
            effect.initialize(width, height, mode);
        }
        return effect.isInitialized();
    }

    /**
     * Draws the next sparkle frame from one texture into the other.
     */
    public void updateViewport(int inTexture, int outTexture) {
        if (effect != null) {
            effect.process(inTexture, outTexture, frameIndex++);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (effect != null) {
            effect.release();
            effect = null;
        }
    }
}
