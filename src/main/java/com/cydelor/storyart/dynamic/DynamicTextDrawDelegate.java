/*
 * Connects a TextLayer to Lottie's text drawing hook: each onDraw hands the canvas, document data
 * and x/y position to TextLayer.draw and returns its result unchanged.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Canvas;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.DocumentData;
import com.cydelor.storyart.render2.TextLayer;

class DynamicTextDrawDelegate implements LottieDrawable.TextDrawDelegate {

    final NewDynamicModelView view;
    final TextLayer textDelegate;

    DynamicTextDrawDelegate(NewDynamicModelView view, TextLayer textDelegate) {
        this.view = view;
        this.textDelegate = textDelegate;
    }

    @Override
    public boolean onDraw(String text, Canvas canvas, DocumentData documentData, int x, int y) {
        return textDelegate.draw(canvas, documentData, x, y);
    }
}
