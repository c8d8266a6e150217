/*
 * Tapping an image's row records its slot index for deletion, then posts message 2 so the handler
 * opens the delete dialog.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

class ImageItemClickListener implements View.OnClickListener {

    final ImageUploadView uploadView;
    final int index;

    ImageItemClickListener(ImageUploadView uploadView, int index) {
        this.uploadView = uploadView;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        uploadView.selectedIndex = this.index;
        uploadView.handler.sendEmptyMessage(2);
    }

}
