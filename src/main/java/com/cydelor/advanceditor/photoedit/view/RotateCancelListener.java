/*
 * Click handler that cancels the rotate panel. Each click calls handleCancel(-1) on the panel and
 * does nothing else.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class RotateCancelListener implements View.OnClickListener {
    final EditorViewRotate rotateView;

    RotateCancelListener(EditorViewRotate rotateView) {
        this.rotateView = rotateView;
    }

    @Override
    public void onClick(View v) {
        rotateView.handleCancel(-1);
    }
}
