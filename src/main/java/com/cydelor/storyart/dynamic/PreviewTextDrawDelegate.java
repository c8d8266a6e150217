/*
 * Replaces Lottie's own text drawing for a preview layer with the edited text view.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Canvas;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.DocumentData;
import com.cydelor.storyart.staticmodel.TextDisplayView;

/**
 * Draws a preview Lottie text layer with the edited text view.
 */
class PreviewTextDrawDelegate implements LottieDrawable.TextDrawDelegate {
    final NewDynamicModelView view;
    final TextDisplayView textView;

    PreviewTextDrawDelegate(NewDynamicModelView view, TextDisplayView textView) {
        this.view = view;
        this.textView = textView;
    }

    @Override
    public boolean onDraw(String text, Canvas canvas, DocumentData documentData, int alpha, int width) {
        // Drawing goes wholly through the text view, passing on the layer's document data, alpha
        // and width so it follows the animation.
        textView.drawLottieText(canvas, documentData, alpha, width);
        return true;
    }
}
