/*
 * Runs a gallery screen where the user fills the photo slots of a list of StaticElement objects.
 * The list and a starting index arrive as the "key_element" and "key_index" extras in onCreate and
 * onNewIntent, or from saved state. bindElements hands them to the MvSelectPhotoAdjustView. Photos
 * picked from the gallery or returned by request 563 go through addPhotoPath into the view's
 * updateSelectedPhoto. The activity finishes when no element list is present.
 */
package com.cydelor.storyart.app.mv;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.melnetor.gallery.Property;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.version2.GalleryActivity;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.activity.GallerySingleActivity;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.core.MvCameraItem;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryForMvActivity extends GalleryActivity {

    private ArrayList<StaticElement> elements;
    public MvSelectPhotoAdjustView photoAdjustView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate, so the window already has it when
        // the content is set up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Replaces the process VM policy with one built from the builder at this point.
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The index defaults to 0 when the extra is absent.
        int photoIndex = intent.getIntExtra("key_index", 0);
        elements = intent.getParcelableArrayListExtra("key_element");
        // Finishes the activity when the list is null or empty; otherwise it binds the view and
        // wires the title click.
        initPhotoAdjust(photoIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent(getApplicationContext(), "MV_addphoto_onresume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int photoIndex = intent.getIntExtra("key_index", 0);
        ArrayList<StaticElement> values = intent.getParcelableArrayListExtra("key_element");
        // A missing list closes the screen, but an empty list is still bound here, unlike in
        // initPhotoAdjust.
        if (values == null) {
            finish();
        } else {
            // The view may not be cached yet if onNewIntent arrives before any bind.
            if (photoAdjustView == null) {
                photoAdjustView = (MvSelectPhotoAdjustView) findViewById(R.id.layout_photo_adjust);
            }
            elements = values;
            bindElements(values, photoIndex);
        }
    }



    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 563 reads the file held in the static
        // GallerySingleActivity.photoFile; a null file is ignored.
        if (resultCode == RESULT_OK && requestCode == 563) {
            File file = GallerySingleActivity.photoFile;
            if (file != null) {
                addPhotoPath(file.getPath());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the element list is written here; the index is not saved.
        outState.putParcelableArrayList("key_element", this.elements);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to 0 unless something else stored "key_index", because this class's
        // onSaveInstanceState does not write it.
        int index = savedInstanceState.getInt("key_index", 0);
        this.elements = savedInstanceState.getParcelableArrayList("key_element");
        // This runs after onCreate, so on a restore the view is bound a second time, this time
        // with the saved list.
        initPhotoAdjust(index);
    }

    private void initPhotoAdjust(int index) {
        if (elements == null || elements.size() == 0) {
            finish();
        } else {
            photoAdjustView = (MvSelectPhotoAdjustView) findViewById(R.id.layout_photo_adjust);
            bindElements(elements, index);
            // Taps on the title layout go to a FolderClickListener that holds this activity.
            findViewById(R.id.ll_titlelayout).setOnClickListener(new FolderClickListener(this));
        }
    }

    @Override
    protected void initViewBinder(LayoutInflater layoutInflater) {
        mProperty = new Property();
        // An MvCameraItem is added to iTypeItemList alongside the gallery items.
        mProperty.type = 1;
        mProperty.iTypeItemList.add(new MvCameraItem(this));

        // Maps the inflated layout's ids onto the gallery's top bar, photo grid and single-photo
        // browse areas.
        mProperty.viewBinder = Property.ViewBinder.build()
                .addRoot(LayoutInflater.from(this).inflate(R.layout.activity_gallery_mv_content_layout, null))
                .addTopLayout(R.id.rl_top_layout_gallery, R.id.top_back, R.id.top_title, R.id.top_other_bucket, R.id.box_ad)
                .addGalleryPhotoLayout(R.id.fm_gallerylayout)
                .addSingleBrowseLayout(R.id.viewpage_li, R.id.fm_touchviewpager_parent,
                        R.id.iv_extra, R.id.top_title,
                        R.id.ibtn_delete, R.id.ibtn_share, R.id.ibtn_editor);
        // mViewBinder must point at the same binder that mProperty holds.
        mViewBinder = mProperty.viewBinder;
    }


    @Override
    public void onPhotoEvent(PhotoEvent event) {
        if (null == event) {
            return;
        }
        // Uses the photo's file path from its _data field; an empty path is dropped in
        // addPhotoPath.
        addPhotoPath(event.getPhotoInfo()._data);
    }

    /**
     * Browse events are ignored on this screen.
     */
    @Override
    public void onBrowseEvent(BrowseEvent event) {

    }

    /**
     * 绑定值到图片选择控件中
     */
    private void bindElements(List<StaticElement> elements, int index) {
        if (elements == null) {
            finish();
        } else {
            boolean allEmpty = true;
            // The scan stops at the first element that already has a target image path.
            for (int i = 0; i < elements.size(); i++) {
                StaticElement staticElement = elements.get(i);
                if (!TextUtils.isEmpty(staticElement.getLocalImageTargetPath())) {
                    allEmpty = false;
                    break;
                }
            }
            if (photoAdjustView == null) {
                photoAdjustView = (MvSelectPhotoAdjustView) findViewById(R.id.layout_photo_adjust);
            }
            // If no element has an image yet, selection starts at slot 0 whatever index was asked
            // for. For example, an index of 3 becomes 0 when all slots are empty, and stays 3 when
            // any slot is filled.
            photoAdjustView.setAdapterData(elements, false, allEmpty ? 0 : index);
            // A new SelectResultListener is attached on every bind.
            photoAdjustView.setOnSelectPhotoClickListener(new SelectResultListener(this));
        }
    }


    private void addPhotoPath(String path) {
        // Relies on photoAdjustView having been looked up by an earlier bind.
        if (!TextUtils.isEmpty(path)) {
            photoAdjustView.updateSelectedPhoto(path);
        }
    }

}
