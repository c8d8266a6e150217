/*
 * Crops the image of a StaticElement passed in the "key_element" extra. The crop box is fixed to
 * the element's content size, and the effect image is used when valid, otherwise the target image.
 * Saving runs on a separate thread in MvCropSaveTask.
 */
package com.cydelor.storyart.app;

import android.os.Bundle;
import android.view.View;

import com.cydelor.common.utils.bitmap.BitmapHelper;
import com.cydelor.editor.crop.CropActivity;
import com.cydelor.editor.crop.CropImageView;
import com.cydelor.mvengine.bean.StaticElement;

public class MvCropActivity extends CropActivity {

    StaticElement element;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        element = getIntent().getParcelableExtra("key_element");
        // The float content size is truncated to int; for example, 720.6 × 1280.0 gives a fixed
        // ratio of 720:1280.
        aspectRatioX = (int) element.getContentSize()[0];
        aspectRatioY = (int) element.getContentSize()[1];
        compressFormat = "jpg";
        // Called again after the element and ratio fields are set, because setupCropView needs the
        // element.
        setupCropView();
    }

    @Override
    public void onSureClick(View v) {
        // The save runs off the main thread so the confirm click returns at once.
        Thread SAVE_PIC = new Thread(new MvCropSaveTask(this));
        SAVE_PIC.start();
    }

    /**
     * Left empty because the image always comes from the element.
     */
    @Override
    protected void pickImage() {
        // Do nothing.
    }

    @Override
    public void onCancleClick(View v) {
        finish();
    }

    @Override
    protected void setupCropView() {
        String imagePath = element.valideEffectImage() ? element.getLocalImageEffectPath() : element.getLocalImageTargetPath();
        // The bitmap is decoded within maxWidth and maxHeight and must be set before
        // super.setupCropView.
        sourceBitmap = BitmapHelper.decodeSampledBitmap(imagePath, maxWidth, maxHeight);
        super.setupCropView();

        CropImageView cropImageView = this.cropImageView;
        // Guidelines are hidden and the aspect ratio is locked only when the base class created
        // the crop view.
        if (cropImageView != null) {
            cropImageView.setShowGuidelines(false);
            this.cropImageView.setFixedAspectRatio(true);
        }
    }

}
