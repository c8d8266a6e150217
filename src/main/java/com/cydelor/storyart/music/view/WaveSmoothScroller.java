package com.cydelor.storyart.music.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller for the wave list with a fixed speed setting.
 */
class WaveSmoothScroller extends LinearSmoothScroller {

    final WaveLayoutManager layoutManager;

    /**
     * Associates the smooth scroller with the target layout manager.
     */
    WaveSmoothScroller(WaveLayoutManager layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    /**
     * Scroll speed per pixel, scaled by the screen density.
     */
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, so higher-density screens scroll more pixels per unit time.
        return 50.0F / displayMetrics.densityDpi;
    }

    /**
     * Delegates scroll vector computation to layout manager for accurate end position.
     */
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return this.layoutManager.computeScrollVectorForPosition(targetPosition);
    }
}
