/*
 * Plugs a TextDisplayView into the Lottie text drawing hook used in export. The hook hands the
 * view the canvas, document data, alpha and width.
 */
package com.cydelor.storyart.activity;

import android.graphics.Canvas;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.DocumentData;
import com.cydelor.storyart.staticmodel.TextDisplayView;

/**
 * Draws an exported Lottie text layer with the user's text view, so the saved video shows the
 * edited text, font, color and layout.
 */
class SaveTextDrawDelegate implements LottieDrawable.TextDrawDelegate {
    final StoryEditSaver.DynamicSaver saver;
    final TextDisplayView textView;

    SaveTextDrawDelegate(StoryEditSaver.DynamicSaver saver, TextDisplayView textView) {
        this.saver = saver;
        this.textView = textView;
    }

    @Override
    public boolean onDraw(String text, Canvas canvas, DocumentData documentData, int alpha, int width) {
        // The text argument is not used: what is drawn comes entirely from the view.
        textView.drawLottieText(canvas, documentData, alpha, width);
        return true;
    }
}
