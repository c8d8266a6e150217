/*
 * Starts image capture from the holder's activity, then dismisses the camera item's popup dialog,
 * reaching both through the CameraMenuClickListener that attached it.
 */
package com.cydelor.storyart.core;

import android.view.View;

/**
 * 点击图片拍摄
 */
class PhotoCaptureClickListener implements View.OnClickListener {
    final CameraMenuClickListener cameraMenuClickListener;

    PhotoCaptureClickListener(CameraMenuClickListener cameraMenuClickListener) {
        this.cameraMenuClickListener = cameraMenuClickListener;
    }

    @Override
    public void onClick(View v) {
        cameraMenuClickListener.menu.cameraItem.launchImageCapture(cameraMenuClickListener.menu.mActivity);
        cameraMenuClickListener.menu.cameraItem.popupDialog.dismiss();
    }
}
