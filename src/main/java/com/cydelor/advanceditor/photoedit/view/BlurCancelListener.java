/*
 * Click handler that cancels the blur panel. Each click calls handleCancel(-1) on the panel and
 * does nothing else.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class BlurCancelListener implements View.OnClickListener {
    final EditorViewBlur blurView;

    BlurCancelListener(EditorViewBlur blurView) {
        this.blurView = blurView;
    }

    @Override
    public void onClick(View v) {
        blurView.handleCancel(-1);
    }
}
