/*
 * Links one TextDisplayView and its StaticElement to NewStoryEditActivity. Showing the view
 * selects it and opens text editing; hiding it removes it from the model and the layout. An index
 * change sets the element's lottie rotation.
 */
package com.cydelor.storyart.activity;

import android.view.View;

import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.callback.ViewActionListener;
import com.cydelor.storyart.staticmodel.TextDisplayView;

class TextStickerListener implements ViewActionListener {
    final NewStoryEditActivity activity;
    final TextDisplayView textView;
    final StaticElement element;

    TextStickerListener(NewStoryEditActivity activity, TextDisplayView view, StaticElement element) {
        this.activity = activity;
        this.textView = view;
        this.element = element;
    }

    @Override
    public void onViewShown(View view) {
        // Selection is cleared first so that only this view ends up selected.
        this.activity.modelView.clearSelection();
        this.textView.setLayout2Center(false);
        view.setSelected(true);

        NewStoryEditActivity textViewActivity = this.activity;
        textViewActivity.onTextClicked(this.element, textView);
        this.activity.hideWatermark();
    }

    @Override
    public void onViewHidden(View view) {
        // Text editing closes before the view is removed from both the model view and the main
        // layout.
        this.activity.editPanel.hideTextEditing();
        this.activity.modelView.removeTextView(this.textView);
        this.activity.mainLayoutExt.removeView(this.textView);
    }

    @Override
    public void onIndexChanged(int index) {
        this.element.setLottieRotation(index);
    }
}
