/*
 * Picks a filter program subclass for a Filter by matching its English name, or the last segment
 * of its path, against fixed name lists, and falls back to DefaultFilterProgram. The checks run in
 * a fixed order and the first match wins.
 */
package com.lanrovo.render.engine.manager;

import effect.program.BlingProgram;
import effect.program.VideoMagicProgram;

import com.lanrovo.render.engine.effect.MultiExposureFilterProgram;
import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.effect.RotateFilterProgram;
import com.cydelor.mediabridgelib.bean.Filter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FilterProgramFactory {
    private static final String TAG = "FilterProgramFactory";
    private static final List<String> rotateFilterList = Arrays.asList(new String[]{"Sunny","Magic","Believe"});
    private static final List<String> multExpoFilterList = Arrays.asList(new String[]{"Utopia","Eden","Stray","Graffiti","Starry","Dew","Neon"});
    public static final List<String> blingFilterList = Arrays.asList(new String[]{"Twinkle","Glitter","Sparkle"});
    public static final List<String> videoMagicFilterList = Arrays.asList(new String[]{"Ghost","Dither","Black","Seventy","Illusion","Xsig"});

    /**
     * The rotate list is checked first, by English name, and the path is read only when that check
     * fails. Next comes the path-based video magic check, then the multi-exposure name check, then
     * the bling name check. For example, a path ending in "Ghost" yields VideoMagicProgram
     * whatever the English name is.
     */
    public static DefaultFilterProgram createFilterProgram(Filter filter){
        DefaultFilterProgram program = null;

        String tag  = filter.getEnglishName();
        if (rotateFilterList.contains(tag)){
            program = new RotateFilterProgram(filter);
        }else{
            String filterFileName = filter.getPath();
            //截取路径最后一段得到滤镜文件名
            filterFileName = filterFileName.substring(filterFileName.lastIndexOf(File.separator)+1, filterFileName.length());
            if (videoMagicFilterList.contains(filterFileName)){
                program = new VideoMagicProgram(filter);
            }else if(multExpoFilterList.contains(tag)){
                program = new MultiExposureFilterProgram(filter);
            }
            else if (blingFilterList.contains(tag)){
                program = new BlingProgram(filter);
            }else{
                program = new DefaultFilterProgram(filter);
            }
        }
        return program;
    }
}
