/*
 * Keeps no state beyond the blur view it forwards to. Only onMaskReady passes anything on, and
 * touch-up events do nothing here.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.graphics.Bitmap;

import com.cydelor.advanceditor.photoedit.blur.BlurMaskView;

/**
 * Hands the mask drawn on the blur mask view to the blur view; no mask turns the blur off.
 */
class BlurMaskListener implements BlurMaskView.OnTouchUpListener {
    final EditorViewBlur blurView;

    BlurMaskListener(EditorViewBlur blurView) {
        this.blurView = blurView;
    }

    @Override
    public void onMaskReady(Bitmap bm) {
        blurView.onMaskReady(bm);
    }

    @Override
    public void onTouchUp() {
    }
}
