/*
 * Builds the list behind the frame adapter: first a white solid-color frame, then one entry per
 * blur frame paired with its icon.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.content.Context;

import app.render.orientation.FrameFactory;
import com.lanrovo.render.engine.data.Frame;
import com.cydelor.advanceditor.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class FrameItemLoader {
    /**
     * Icons in the same order as the factory's blur frames.
     */
    private static int[] blurIcons = new int[]{
            R.drawable.adedit_frame_mohu_selector,
            R.drawable.adedit_frame_wave_selector,
            R.drawable.adedit_frame_fangge_selector,
            R.drawable.adedit_frame_dot_selector,
            R.drawable.adedit_frame_maoboli_selector,
    };

    private static int[] colorIcons = new int[]{
            R.drawable.adedit_frame_back_white,
            R.drawable.adedit_frame_back_black,
            R.drawable.adedit_frame_back_blue,
            R.drawable.adedit_frame_back_green,
            R.drawable.adedit_frame_back_grey,
            R.drawable.adedit_frame_back_red,
            R.drawable.adedit_frame_back_yellow,
    };

    public static List<FrameItem> loadFrameItems(Context context) {
        List<FrameItem> resultList = new ArrayList<>();

        //单色边框样式
        Frame colorFrame = FrameFactory.createColorFrame(context, "#ffffff");
        resultList.add(new FrameItem(R.drawable.adedit_frame_color_selector, colorFrame));

        // 模糊边框样式
        List<Frame> frames = FrameFactory.getBlurFrames(context);
        // If the blur frames are missing or their count differs from the five icons, only the
        // color entry is returned, so the result has either one or six items.
        if (frames == null || frames.size() != blurIcons.length) {
            return resultList;
        }

        for (int i = 0; i < blurIcons.length; i++) {
            // Index i pairs the i-th icon with the i-th frame, relying on the two lists sharing
            // the same order.
            resultList.add(new FrameItem(blurIcons[i], frames.get(i)));
        }

        return resultList;
    }

}
