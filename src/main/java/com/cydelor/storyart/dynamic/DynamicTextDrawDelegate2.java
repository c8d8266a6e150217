/*
 * Lets a text layer's own element draw Lottie text: when the DynamicTextInfo has a drawer element,
 * that element renders the animated text onto the canvas and onDraw returns true; without a drawer
 * it returns false and draws nothing.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Canvas;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.DocumentData;
import com.cydelor.storyart.editor.element.BaseElement;

class DynamicTextDrawDelegate2 implements LottieDrawable.TextDrawDelegate {
    final DynamicManager manager;
    final DynamicTextInfo layer;

    DynamicTextDrawDelegate2(DynamicManager manager, DynamicTextInfo layer) {
        this.manager = manager;
        this.layer = layer;
    }

    @Override
    public boolean onDraw(String text, Canvas canvas, DocumentData documentData, int parentWidth, int parentHeight) {
        if (null != layer.getDrawer()) {
            BaseElement drawer =layer.getDrawer();
            drawer.setAlpha(parentWidth);
            drawer.drawAnimated(canvas,documentData,parentWidth,parentHeight);
            return true;
        }
        return false;
    }
}
