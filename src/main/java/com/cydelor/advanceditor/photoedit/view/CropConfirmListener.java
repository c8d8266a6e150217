/*
 * Click handler that commits a crop. It reads the transformed crop rectangle and shows a short
 * toast if the rectangle is below the panel's minimum size. Otherwise it crops the editor's
 * bitmap, applies the edit engine and finishes the confirm.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.editor.util.ImageUtil;

class CropConfirmListener implements View.OnClickListener {
    final EditorViewCrop cropView;

    CropConfirmListener(EditorViewCrop cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onClick(View v) {
        RectF cropRectF = cropView.cropView.getTransformRectF();

        // Either side below its minimum rejects the crop. For example, a 120 by 40 rectangle
        // against a 50 by 50 minimum fails on height alone.
        if (cropRectF.width() < cropView.cropWidth || cropRectF.height() < cropView.cropHeight) {
            Toast.makeText(cropView.context, cropView.getResources().getText(R.string.adedit_adv_editor_crop_rect_0), Toast.LENGTH_SHORT).show();
        } else {
            cropView.editor.applyBitmap(ImageUtil.cropBitmap(cropView.editor.getBitmap(), cropRectF));
            cropView.editor.getEditEngine().apply();
            cropView.finishConfirm();
        }
    }
}
