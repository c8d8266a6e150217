/*
 * Dismisses the camera item's popup dialog when cancel is clicked, reaching the dialog through the
 * menu of the listener that opened it.
 */
package com.cydelor.storyart.core;

import android.view.View;

/**
 * 点击取消
 */
class CancelClickListener implements View.OnClickListener {
    final CameraMenuClickListener cameraMenuClickListener;

    CancelClickListener(CameraMenuClickListener cameraMenuClickListener) {
        this.cameraMenuClickListener = cameraMenuClickListener;
    }

    @Override
    public void onClick(View v) {
        cameraMenuClickListener.menu.cameraItem.popupDialog.dismiss();
    }
}
