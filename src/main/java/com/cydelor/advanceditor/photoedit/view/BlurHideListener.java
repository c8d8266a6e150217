/*
 * Click handler bound to one blur panel. Each click calls that panel's onBeforeConfirm, and the
 * listener keeps no other state.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class BlurHideListener implements View.OnClickListener {
    final EditorViewBlur blurView;

    BlurHideListener(EditorViewBlur blurView) {
        this.blurView = blurView;
    }

    @Override
    public void onClick(View v) {
        blurView.onBeforeConfirm();
    }
}
