/*
 * Listens to the BottomSheetDialog exit animation: marks the dialog as animating while it plays,
 * and at its end posts a DismissDialogTask to the content view, so the window closes after the
 * animation callback returns.
 */
package com.cydelor.storyart.view;

import android.view.animation.Animation;

class DialogAnimationListener implements Animation.AnimationListener {

    final BottomSheetDialog dialog;

    DialogAnimationListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        dialog.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.animating = false;
        dialog.contentView.post(new DismissDialogTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
