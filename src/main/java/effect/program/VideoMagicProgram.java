/*
 * An engine effect program whose mode lies past all the sparkle modes and is then indexed by the
 * filter's folder name in the video effect list. Unlike BlingProgram it has no global switch, so
 * the base updateEffect decides whether the engine draws.
 */
package effect.program;

import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.cydelor.mediabridgelib.bean.Filter;

import java.io.File;

/**
 * Video-style effects (ghost, dither, ...) run by the native filter engine in the modes after the
 * sparkle ones; without the engine the filter's own shader pass is used.
 */
public class VideoMagicProgram extends EngineEffectProgram {

    public VideoMagicProgram(Filter filter) {
        // With 3 sparkle filters and a name at index 2, the mode is 5; an unknown name gives -1,
        // raised to 0, so mode 3.
        super(filter, FilterProgramFactory.blingFilterList.size()
                + Math.max(0, FilterProgramFactory.videoMagicFilterList.indexOf(name(filter))));
    }

    /** The last part of the filter's path. */
    private static String name(Filter filter) {
        String path = filter.getPath();
        // Without a separator, lastIndexOf is -1 and the whole path is kept; "filters/magic/Ghost"
        // gives "Ghost".
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * Draws the next effect frame from one texture into the other.
     */
    public void setViewport(int inTexture, int outTexture) {
        process(inTexture, outTexture);
    }
}
