/*
 * Builds a row of equally weighted cells, one per solid-color frame from the factory, each with a
 * centered swatch icon whose id is its index, so the shared click handler can look up the matching
 * frame. Unlike the blur strip it keeps no pressed state.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.render.orientation.FrameFactory;
import com.lanrovo.render.engine.data.Frame;
import com.cydelor.advanceditor.photoedit.R;

import java.util.List;

/**
 * 边框图片单色边框列表
 */
public class FrameColorList extends BaseFrameEditorList {
    List<Frame> frames;
    /**
     * Swatch icons by index; the factory must return no more frames than this array holds.
     */
    private int[] colorIcons = new int[]{
            R.drawable.adedit_frame_back_white,
            R.drawable.adedit_frame_back_black,
            R.drawable.adedit_frame_back_blue,
            R.drawable.adedit_frame_back_green,
            R.drawable.adedit_frame_back_grey,
            R.drawable.adedit_frame_back_red,
            R.drawable.adedit_frame_back_yellow,
    };
    private OnClickListener clickListener = new ColorFrameClickListener(this);

    public FrameColorList(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Frames are built with the application context rather than the view's own context.
        frames = FrameFactory.getColorFrames(getContext().getApplicationContext());
        for (int i = 0; i < frames.size(); i++) {
            RelativeLayout rl1 = new RelativeLayout(getContext());
            // Zero width plus weight 1 gives every cell an equal share of the row.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            rl1.setLayoutParams(params);

            ImageView imageView = new ImageView(getContext());
            imageView.setId(i);
            imageView.setImageResource(colorIcons[i]);
            imageView.setOnClickListener(clickListener);

            // Ripple backgrounds need API 21, so older devices keep the plain icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setBackgroundResource(R.drawable.adedit_ripple_round_bg);
            }

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl1.addView(imageView, params1);
            addView(rl1);
        }
    }

}
