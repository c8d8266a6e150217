/*
 * Gallery picker that reads template-element settings from its launch intent before the base
 * GalleryActivity sets itself up, then forwards the chosen media to an editor. A photo, whether
 * picked from the gallery or returned under request code 200 through the static photoFile, opens
 * FilterEditActivity with the element's default filter and strength, and this picker stays open. A
 * video, whether browsed or returned under request code 300 through videoFile, opens
 * VideoEditActity with the element size, dimensions and blur flag, and this picker finishes.
 */
package com.cydelor.storyart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.WindowManager;

import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.version2.GalleryActivity;
import com.cydelor.storyart.video.VideoEditActity;

import java.io.File;

public class GallerySingleActivity extends GalleryActivity{
    private boolean isDynamicTemplate = false;
    private boolean fromStoryEdit = false;
    private int elementSize;
    /**
     * Shared static files; this class never assigns them and only reads them in onActivityResult
     * for request codes 200 and 300.
     */
    public static File photoFile;
    public static File videoFile;
    private int elementWidth;
    private int elementHeight;
    private boolean isBlur;
    private String defaultFilterName;
    /**
     * Percent, default 100; sent as the photo or the video filter strength.
     */
    private int filterStrength;

    /**
     * Supplies the extras FilterEditActivity.onCreate reads: origin flag, file path, default
     * filter and strength in percent. This activity does not finish here.
     */
    private void openFilterEdit(String file) {
        Intent intent = new Intent(GallerySingleActivity.this, FilterEditActivity.class);
        intent.putExtra("from_storyeditactivity", fromStoryEdit);
        intent.putExtra("file_path", file);
        intent.putExtra("element_default_filter", defaultFilterName);
        intent.putExtra("photo_filter_strength", filterStrength);
        startActivity(intent);
    }

    /**
     * After the video editor starts, this picker finishes, unlike the photo path.
     */
    private void openVideoEdit(String file) {

        Intent intent = new Intent(GallerySingleActivity.this, VideoEditActity.class);
        intent.putExtra("element_size", elementSize);
        intent.putExtra("element_width", elementWidth);
        intent.putExtra("element_height", elementHeight);
        intent.putExtra("isBlur", isBlur);
        intent.putExtra("element_default_filter", defaultFilterName);
        intent.putExtra("video_filter_strength", filterStrength);
        intent.putExtra("video_load_return", true);
        intent.putExtra("video_path", file);
        intent.putExtra("is_dynamic_template", isDynamicTemplate);
        intent.putExtra("from_storyeditactivity", fromStoryEdit);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Code 200 opens a photo and 300 a video; a null
        // static file skips the result, and super is always called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (photoFile != null) {
                        openFilterEdit(photoFile.getPath());
                    }
                    break;
                case 300:
                    if (videoFile != null) {
                        openVideoEdit(videoFile.getPath());
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBrowseEvent(BrowseEvent event) {

        // Every browse event is treated as a video.
        openVideoEdit(event.getPhotoInfo().getPath());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }

        // These extras are read before super.onCreate, so the fields are set before the base
        // gallery initialises. Defaults are element size 1, dimensions 0 and strength 100.
        isDynamicTemplate = getIntent().getBooleanExtra("is_dynamic_template", false);
        fromStoryEdit = getIntent().getBooleanExtra("from_storyeditactivity", false);
        elementSize = getIntent().getIntExtra("element_size", 1);
        elementWidth = getIntent().getIntExtra("element_width", 0);
        elementHeight = getIntent().getIntExtra("element_height", 0);
        isBlur = getIntent().getBooleanExtra("isBlur", false);
        defaultFilterName = getIntent().getStringExtra("element_default_filter");
        filterStrength = getIntent().getIntExtra("photo_filter_strength", 100);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFolderClick() {
        super.onFolderClick();
    }

    @Override
    public void onPhotoEvent(PhotoEvent event) {
        // A null event or an empty path is ignored.
        if (event == null) {
            return;
        }
        String file = event.getPhotoInfo()._data;
        if (file != null && !file.equalsIgnoreCase("")) {
            openFilterEdit(file);
        }
    }
}
