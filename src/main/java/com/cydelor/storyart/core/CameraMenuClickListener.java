/*
 * Handles a click on a camera menu entry. When the camera item allows video, it launches image
 * capture directly. Otherwise it shows the item's popup dialog and wires that dialog's photo,
 * video and cancel buttons to listeners that reach the item through this listener's menu.
 */
package com.cydelor.storyart.core;

import android.view.View;

import com.cydelor.storyart.R;

/**
 * 点击选择
 */
class CameraMenuClickListener implements View.OnClickListener {
    final CameraItem.CameraViewHolder2 menu;
    CameraMenuClickListener(CameraItem.CameraViewHolder2 menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.cameraItem.allowVideo) {
            menu.cameraItem.launchImageCapture(menu.mActivity);
        } else {
            if (this.menu.cameraItem.contentView != null && menu.cameraItem.popupDialog != null) {
                menu.cameraItem.popupDialog.show();
                // The three button listeners are attached again on each show, and each
                // setOnClickListener call replaces the listener set by an earlier click.
                menu.cameraItem.contentView.findViewById(R.id.photo_capture).setOnClickListener(new PhotoCaptureClickListener(this));
                menu.cameraItem.contentView.findViewById(R.id.video_capture).setOnClickListener(new VideoCaptureClickListener(this));
                menu.cameraItem.contentView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
            }
        }
    }
}
