/*
 * One-shot layout callback: it copies the mask view's width and height into the menu's BlurParam,
 * then unregisters itself so later layouts are ignored.
 */
package com.cydelor.storyart.blur.view;

import android.view.ViewTreeObserver;

class BlurMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BlurMenu menu;

    BlurMenuLayoutListener(BlurMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onGlobalLayout() {
        menu.blurParam.setViewWidth(menu.blurMaskView.getWidth());
        menu.blurParam.setViewHeight(menu.blurMaskView.getHeight());

        menu.blurMaskView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
