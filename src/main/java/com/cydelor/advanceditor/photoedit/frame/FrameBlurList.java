/*
 * Builds a row of equally weighted cells, one per blur frame from the factory, each holding a
 * centered icon. A view's id is set to its index, which ties it to the same slot in frames,
 * normalIcons and pressedIcons; highlighting works by resetting every icon to normal and then
 * showing one pressed icon.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.render.orientation.FrameFactory;
import com.lanrovo.render.engine.data.Frame;
import com.cydelor.advanceditor.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class FrameBlurList extends BaseFrameEditorList {
    List<ImageView> thumbViews;
    List<Frame> frames;
    /**
     * Unpressed icons by index; must have at least as many entries as there are blur frames.
     */
    private int         [] normalIcons = new int[]{
            R.drawable.adedit_frame_mohu_selector,
            R.drawable.adedit_frame_wave_selector,
            R.drawable.adedit_frame_fangge_selector,
            R.drawable.adedit_frame_dot_selector,
            R.drawable.adedit_frame_maoboli_selector,
    };
    /**
     * Pressed counterparts of normalIcons, in the same order.
     */
    int[] pressedIcons = new int[]{
            R.drawable.adedit_frame_blur_pressed,
            R.drawable.adedit_wave_pressed,
            R.drawable.adedit_fangge_pressed,
            R.drawable.adedit_yuan_pressed,
            R.drawable.adedit_maoboli_pressed,
    };

    /**
     * Field initializers run before the constructor body, so this listener exists when initViews
     * assigns it.
     */
    private View.OnClickListener clickListener = new BlurFrameClickListener(this);

    public FrameBlurList(Context context) {
        super(context);
        initViews();
    }

    /**
     * 高亮某个边框图标
     */
    public void setCurrentFrame(int frameIndex) {
        // frameIndex must be a valid index into thumbViews; this highlights without notifying the
        // listener or changing the shared edit state.
        resetIcons();
        thumbViews.get(frameIndex).setImageResource(pressedIcons[frameIndex]);
    }

    final void resetIcons() {
        for (ImageView thumbView : thumbViews) {
            thumbView.setImageResource(normalIcons[thumbView.getId()]);
        }
    }

    private void initViews() {
        frames = FrameFactory.getBlurFrames(getContext());
        thumbViews = new ArrayList<>();

        for (int i = 0; i < frames.size(); i++) {
            RelativeLayout rl1 = new RelativeLayout(getContext());
            // Zero width with weight 1 splits the row evenly among the cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            rl1.setLayoutParams(params);

            ImageView imageView = new ImageView(getContext());
            imageView.setId(i);
            imageView.setImageResource(normalIcons[i]);
            imageView.setOnClickListener(clickListener);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl1.addView(imageView, params1);
            thumbViews.add(imageView);
            addView(rl1);
        }
    }
}
