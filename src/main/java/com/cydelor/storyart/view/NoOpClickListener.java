/*
 * Click handler with an empty body. Setting it on a view makes the view clickable, but a click
 * does nothing.
 */
package com.cydelor.storyart.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final StoryEditPanal panel;
    NoOpClickListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
    }
}
