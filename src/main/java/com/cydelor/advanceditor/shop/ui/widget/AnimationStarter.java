/*
 * Runnable that starts an animated drawable when run. AsyncImageView posts it so the loading
 * animation starts from the view's message queue rather than inside init.
 */
package com.cydelor.advanceditor.shop.ui.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

class AnimationStarter implements Runnable {
    final AsyncImageView view;
    final Drawable drawable;

    AnimationStarter(AsyncImageView asyncImageView, Drawable drawable2) {
        this.view = asyncImageView;
        this.drawable = drawable2;
    }

    /**
     * The cast is unchecked here; the caller tests instanceof AnimationDrawable before posting.
     */
    @Override
    public void run() {
        ((AnimationDrawable) this.drawable).start();
    }
}
