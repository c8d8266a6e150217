/*
 * Handles the confirm button: it dismisses the fragment first and then, if a callback was set,
 * calls onConfirm through the fragment's package-visible callback field.
 */
package com.cydelor.storyart.common.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialogFragment fragment;

    ConfirmClickListener(ConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismiss();
        if (this.fragment.callback != null) {
            this.fragment.callback.onConfirm();
        }
    }
}
