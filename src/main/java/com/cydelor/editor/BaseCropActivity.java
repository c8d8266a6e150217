/*
 * Base screen for cropping an image. It reads the crop limits from the launching intent, and if no
 * image URI was given it opens a gallery picker. It loads the picked image bounded by the maximum
 * size and hands it to the subclass's setupCropView. It recycles both bitmaps on destroy and
 * applies slide animations when starting other screens and when finishing.
 */
package com.cydelor.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cydelor.common.utils.ImagePickerState;
import com.cydelor.common.utils.bitmap.BitmapHelper;

public abstract class BaseCropActivity  extends Activity{
    protected final int pickRequestCode = 1;
    protected Uri sourceUri;
    protected int aspectRatioX;
    protected int aspectRatioY;
    public int quality;
    public int maxWidth;
    public int maxHeight;
    public int minWidth;
    public int minHeight;
    public Bitmap sourceBitmap = null;
    public Bitmap resultBitmap = null;
    public String compressFormat;

    /**
     * These defaults only matter before onCreate, which overwrites them from the intent, again
     * defaulting to 200.
     */
    public BaseCropActivity(){
        minWidth = 200;
        minHeight = 200;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sourceUri = getIntent().getData();
        aspectRatioX = getIntent().getIntExtra("aspectRatioX", 1);
        aspectRatioY = getIntent().getIntExtra("aspectRatioY", 1);
        quality = getIntent().getIntExtra("quality", 75);
        // Null when the caller passes no format.
        compressFormat = getIntent().getStringExtra("compressFormat");
        maxWidth = getIntent().getIntExtra("maxWidth", 1024);
        maxHeight = getIntent().getIntExtra("maxHeight", 1024);
        minWidth = getIntent().getIntExtra("minWidth", 200);
        minHeight = getIntent().getIntExtra("minHeight", 200);
        // Without a URI the picker is launched at once; a subclass's onCreate then finds sourceUri
        // still null and waits for onActivityResult.
        if (sourceUri == null) {
            pickImage();
        }
    }

    @Override
    protected void onDestroy() {
        // The null and recycled checks let destroy run safely when no image was ever loaded or
        // when another holder already recycled it.
        if((sourceBitmap != null) && !sourceBitmap.isRecycled()){
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if((resultBitmap != null) && !resultBitmap.isRecycled()){
            resultBitmap.recycle();
            resultBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        super.startActivityForResult(intent, requestCode);
        //slide out效果
        overridePendingTransition(getResources().getIdentifier("slide_in", "anim", getPackageName()),
                getResources().getIdentifier("slide_out", "anim", getPackageName()));
    }

    @Override
    public void finish() {
        super.finish();
        //slide in back效果
        overridePendingTransition(getResources().getIdentifier("slide_in_back", "anim", getPackageName()),
                getResources().getIdentifier("slide_out_back", "anim", getPackageName()));
    }

    protected void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        // This app's own picker is tried first; if it cannot handle the intent, the package
        // restriction is dropped so any gallery app may answer.
        pickIntent.setPackage(getPackageName());
        if (pickIntent.resolveActivity(getPackageManager()) == null) {
            pickIntent.setPackage(null);
        }
        if (pickIntent.resolveActivity(getPackageManager()) == null) {
            // With no picker at all the flag is recorded for other code and the screen closes
            // instead of showing an empty crop view.
            ImagePickerState.setPickerAvailable(false);
            finish();
            return;
        }
        startActivityForResult(pickIntent, pickRequestCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            this.sourceUri = data.getData();
            // Decoding is bounded by maxWidth and maxHeight, so the crop works on a possibly
            // scaled bitmap; a failed load is left for setupCropView to handle.
            sourceBitmap = BitmapHelper.loadBitmap(this.sourceUri, getApplicationContext(), maxWidth, maxHeight);
            setupCropView();
        } else {
            // A cancelled pick, or a result for any other request code, closes the screen.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract void setupCropView();

    /**
     * After a successful pick sourceUri is set, so cancel closes the screen; while no image is
     * chosen, it reopens the picker.
     */
    public void onCancleClick(View view) {
        if (sourceUri != null) {
            this.finish();
        }else {
            pickImage();
        }
    }
}
