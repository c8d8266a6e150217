/*
 * Inflates a fixed layout of four transform buttons (crop, rotate, flip X, flip Y) and routes all
 * their taps to one shared click handler. It owns the crop toggle flag and the crop button's icon,
 * which the handler also reads and writes directly.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.cydelor.advanceditor.photoedit.R;

/**
 * 边框变换工具列表
 */
public class FrameEditorList extends BaseFrameEditorList {
    ImageView cropView;
    private ImageView rotateView;
    private ImageView xTurnView;
    private ImageView yTurnView;

    /**
     * True when crop is active; setIsCurrentCrop keeps the icon in sync with it.
     */
    boolean currentCrop = false;
    private OnClickListener clickListener = new FrameEditorClickListener(this);

    public FrameEditorList(Context context) {
        super(context);
        initViews();
    }

    /**
     * Sets the crop flag and the matching icon without notifying the listener or touching the
     * shared edit state.
     */
    public void setIsCurrentCrop(boolean currentCrop) {
        this.currentCrop = currentCrop;
        if (this.currentCrop) {
            cropView.setImageResource(R.drawable.adedit_frame_incrop_selector);
        } else {
            cropView.setImageResource(R.drawable.adedit_frame_crop_selector);
        }
    }

    private void initViews() {
        // Attaches the layout to this view, so the findViewById calls below locate its buttons.
        inflate(getContext(), R.layout.adedit_frame_edit_list, this);

        cropView = (ImageView) findViewById(R.id.iv_frame_edit_crop);
        rotateView = (ImageView) findViewById(R.id.iv_frame_edit_rotate);
        xTurnView = (ImageView) findViewById(R.id.iv_frame_edit_x_turn);
        yTurnView = (ImageView) findViewById(R.id.iv_frame_edit_y_turn);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cropView.setBackgroundResource(R.drawable.adedit_ripple_round_bg);
            rotateView.setBackgroundResource(R.drawable.adedit_ripple_round_bg);
            xTurnView.setBackgroundResource(R.drawable.adedit_ripple_round_bg);
            yTurnView.setBackgroundResource(R.drawable.adedit_ripple_round_bg);
        }

        cropView.setOnClickListener(clickListener);
        rotateView.setOnClickListener(clickListener);
        xTurnView.setOnClickListener(clickListener);
        yTurnView.setOnClickListener(clickListener);
    }


}
