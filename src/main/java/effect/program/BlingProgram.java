/*
 * An engine effect program whose mode is the filter's index in the factory's sparkle list.
 * updateEffect checks the global BlingEffect.enabled switch before it sizes the engine, and
 * updateViewport draws through the shared process step.
 */
package effect.program;

import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.melnetor.filter.BlingEffect;
import com.cydelor.mediabridgelib.bean.Filter;

/**
 * Sparkle filter: while BlingEffect is switched on and its engine runs, the engine draws the
 * frame itself; otherwise the filter's own shader pass is used.
 */
public class BlingProgram extends EngineEffectProgram {

    public BlingProgram(Filter filter) {
        // A name missing from the list gives indexOf -1, which is raised to mode 0.
        super(filter, Math.max(0, FilterProgramFactory.blingFilterList.indexOf(filter.getEnglishName())));
    }

    @Override
    public boolean updateEffect(int width, int height, boolean flip) {
        // When the switch is off, the && stops early, so the engine is neither resized nor
        // initialised.
        return BlingEffect.enabled && super.updateEffect(width, height, flip);
    }

    /**
     * Draws the next sparkle frame from one texture into the other.
     */
    public void updateViewport(int inTexture, int outTexture) {
        process(inTexture, outTexture);
    }
}
