/*
 * Fixed-ratio crop screen. It shows the source bitmap in a crop view inside a container, and on
 * confirm it hands cropping and saving to a background task. The image comes either from the
 * intent URI, loaded here, or from the base class's picker flow, which calls setupCropView later.
 */
package com.cydelor.editor.crop;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cydelor.common.utils.bitmap.BitmapHelper;
import com.cydelor.editor.BaseCropActivity;
import com.cydelor.editor.R;

@com.melnetor.selfie.route.Activity(path = "image_fixed_crop")
public class CropActivity extends BaseCropActivity {

    protected FrameLayout cropContainer;
    public CropImageView cropImageView = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container must be looked up before setupCropView runs, because setupCropView adds
        // the crop view to it.
        setContentView(R.layout.activity_crop);
        cropContainer = (FrameLayout) findViewById(R.id.fl_crop_container);
        if (this.sourceUri != null) {
            sourceBitmap = BitmapHelper.loadBitmap(this.sourceUri, getApplicationContext(), maxWidth, maxHeight);
            setupCropView();
        }
    }

    public void onSureClick(final View view){
        // Cropping and saving run off the UI thread; CropTask posts its toast or finish back to
        // the UI thread.
        new Thread(new CropTask(this)).start();
    }

    @Override
    protected void setupCropView() {
        if ((sourceBitmap != null) && !sourceBitmap.isRecycled()){
            cropImageView = new CropImageView(getApplicationContext());
            // Any earlier crop view is removed, so repeated setups leave only one view in the
            // container.
            cropContainer.removeAllViews();
            cropContainer.addView(cropImageView, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT));
            cropImageView.setImageBitmap(sourceBitmap);
            cropImageView.setGuidelines(2);
            // The ratio is free only when both parts are zero; the default 1 and 1 gives a square
            // crop.
            if (this.aspectRatioX != 0 || this.aspectRatioY != 0) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(this.aspectRatioX, this.aspectRatioY);
            } else {
                cropImageView.setFixedAspectRatio(false);
            }
        } else {
            // A missing or recycled bitmap, for example after a failed decode, closes the screen.
            finish();
        }
    }

}
