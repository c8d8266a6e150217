/*
 * Commits the rotation. If the rotate image is still animating, the click is ignored. Otherwise
 * the result bitmap goes to the editor, the edit engine applies it and the confirm is finished.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class RotateConfirmListener implements View.OnClickListener {
    final EditorViewRotate rotateView;

    RotateConfirmListener(EditorViewRotate rotateView) {
        this.rotateView = rotateView;
    }

    @Override
    public void onClick(View v) {
        if (rotateView.rotateImageView.isAnimating()) {
            return;
        }
        rotateView.editor.applyBitmap(rotateView.rotateImageView.getResultBitmap());
        (rotateView.editor.getEditEngine()).apply();
        rotateView.finishConfirm();
    }
}
