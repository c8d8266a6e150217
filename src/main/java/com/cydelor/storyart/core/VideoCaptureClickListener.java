/*
 * Starts video capture from the holder's activity, then dismisses the camera item's popup dialog,
 * reaching both through the CameraMenuClickListener that attached it.
 */
package com.cydelor.storyart.core;

import android.view.View;

/**
 * 点击视频拍摄
 */
class VideoCaptureClickListener implements View.OnClickListener {
    final CameraMenuClickListener cameraMenuClickListener;

    VideoCaptureClickListener(CameraMenuClickListener cameraMenuClickListener) {
        this.cameraMenuClickListener = cameraMenuClickListener;
    }

    @Override
    public void onClick(View v) {
        cameraMenuClickListener.menu.cameraItem.launchVideoCapture(cameraMenuClickListener.menu.mActivity);
        cameraMenuClickListener.menu.cameraItem.popupDialog.dismiss();
    }
}
