/*
 * VideoView whose measuring accepts the exact size it is handed. When both width and height specs
 * are EXACTLY, it measures to those sizes; otherwise it falls back to VideoView's own measuring.
 */
package com.melnetor.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class FixFullScreenVideoView extends VideoView {
    public FixFullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width_mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int width_size = View.MeasureSpec.getSize(widthMeasureSpec);
        int height_mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height_size = View.MeasureSpec.getSize(heightMeasureSpec);
        // For example, an exact 1080 by 1920 spec yields 1080 by 1920 even for a wide video, so
        // the view fills that area; AT_MOST or UNSPECIFIED on either axis goes to the superclass.
        if (width_mode == View.MeasureSpec.EXACTLY && height_mode == View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(width_size,height_size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public FixFullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixFullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
