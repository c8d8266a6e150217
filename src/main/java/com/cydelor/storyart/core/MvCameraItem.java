/*
 * Provides the camera tile of the photo picker grid, with view type 17 and position 0. The adapter
 * creates a CameraInfo record whose type matches this item, then a holder whose square size is a
 * quarter of the screen width less 10dp. Binding attaches a click listener that gets the holder.
 * launchCamera creates a file named by the current second in the external storage root, stores it
 * in GallerySingleActivity.photoFile so the result handler can find it, and starts image capture
 * with request code 563.
 */
package com.cydelor.storyart.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.AbstractTypeItem;
import com.melnetor.gallery.viewholder.BaseViewHolder;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.activity.GallerySingleActivity;

import java.io.File;

public class MvCameraItem extends AbstractTypeItem {

    /**
     * Reports the item's own view type so the adapter pairs this data with this item's holder; a
     * span of 1 keeps the tile one grid column wide.
     */
    private class CameraInfo extends PhotoInfo {
        @Override
        public int getSpanSize() {
            return 1;
        }

        @Override
        public int getType() {
            return MvCameraItem.this.getViewType();
        }
    }

    class CameraViewHolder2 extends BaseViewHolder {
        final MvCameraItem mvCameraItem = MvCameraItem.this;
        private ImageView cameraIcon;

        public CameraViewHolder2(View itemView, Activity activity) {
            super(itemView, activity);
            this.cameraIcon = (ImageView) itemView.findViewById(R.id.iv_camera);
        }

        @Override
        public void onBindViewHolder(PhotoInfo data, int position) {
            cameraIcon.setOnClickListener(new MvCameraClickListener(this));
        }
    }

    private Context context;
    public MvCameraItem(Context context) {
        this.context = context;
    }

    @Override
    public PhotoInfo createPhotoInfo() {
        return new CameraInfo();
    }

    @Override
    public BaseViewHolder createViewHolder(final Activity activity, ViewGroup parent, int viewType) {
        View cameraItem = LayoutInflater.from(activity).inflate(R.layout.camera_item, parent, false);
        // With a 1080-pixel screen and 10dp equal to 30 pixels, integer division gives (1080 - 30)
        // / 4 = 262 pixels per side.
        int width = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 10f)) / 4;
        // The cast needs the parent to be a RecyclerView laid out by a GridLayoutManager;
        // inflating with the parent but without attaching gives the view its layout params.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) cameraItem.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        cameraItem.setLayoutParams(layoutParams);
        return new MvCameraItem.CameraViewHolder2(cameraItem, activity);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getViewType() {
        return 17;
    }

    final void launchCamera(Activity activity) {
        try {
            // The file name carries the time in whole seconds, so two captures within one second
            // share a name. photoFile is assigned before the launch and stays set even when no
            // camera activity is found.
            GallerySingleActivity.photoFile = new File(Environment.getExternalStorageDirectory(), "StoryAryPicture" + System.currentTimeMillis() / 1000 + ".jpg");
            Intent captureIntent = new Intent();
            captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(GallerySingleActivity.photoFile));
            activity.startActivityForResult(captureIntent, 563);
        } catch (ActivityNotFoundException e) {
            Log.e("MvCameraItem", "ActivityNotFoundException :" + e);
        }
    }
}
