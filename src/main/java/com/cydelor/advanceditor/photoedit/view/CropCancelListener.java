/*
 * Click handler that cancels the crop panel. Each click calls handleCancel(-1) on the panel and
 * does nothing else.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class CropCancelListener implements View.OnClickListener {
    final EditorViewCrop cropView;

    CropCancelListener(EditorViewCrop cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onClick(View v) {
        cropView.handleCancel(-1);
    }
}
