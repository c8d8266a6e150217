/*
 * Launches the MV camera item's camera from its holder's activity when the entry is clicked.
 */
package com.cydelor.storyart.core;

import android.view.View;

/**
 * mv拍摄
 */
class MvCameraClickListener implements View.OnClickListener {

    final MvCameraItem.CameraViewHolder2 menu;

    MvCameraClickListener(MvCameraItem.CameraViewHolder2 menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.mvCameraItem.launchCamera(menu.mActivity);
    }
}
