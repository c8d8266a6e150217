package effect.program;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.melnetor.filter.BlingEffect;
import com.cydelor.mediabridgelib.bean.Filter;

import java.io.File;

/**
 * Video-style effects (ghost, dither, ...) run by the native filter engine in the modes after the
 * sparkle ones; without the engine the filter's own shader pass is used.
 */
public class VideoMagicProgram extends DefaultFilterProgram {
    private BlingEffect effect = new BlingEffect();
    private final int mode;
    private int frameIndex = 0;

    public VideoMagicProgram(Filter filter) {
        super(filter);
        String path = filter.getPath();
        String name = path.substring(path.lastIndexOf(File.separator) + 1);
        mode = FilterProgramFactory.blingFilterList.size()
                + Math.max(0, FilterProgramFactory.videoMagicFilterList.indexOf(name));
    }

    /**
     * Sizes the engine to the frame; true when it is ready to draw. Flip does not change it.
     */
    public boolean updateEffect(int width, int height, boolean flip) {
        if (effect == null) {
            return false;
        }
        if (effect.getWidth() != width || effect.getHeight() != height) {
            effect.release();
            effect.initialize(width, height, mode);
        }
        return effect.isInitialized();
    }

    /**
     * Draws the next effect frame from one texture into the other.
     */
    public void setViewport(int inTexture, int outTexture) {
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
