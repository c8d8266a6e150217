/*
 * Supplies the camera tile of a gallery grid. createPhotoInfo makes the entry the grid lists,
 * createViewHolder builds a square cell for it, and binding attaches a click listener that starts
 * capture. The launch methods create a timestamped file in external storage and store it in a
 * static field of GallerySingleActivity. They then ask a camera app to write to that file, using
 * request code 200 for photos and 300 for videos. The dialog and content view live in fields of
 * this item, so only the latest bound holder's pair is kept.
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
import com.cydelor.storyart.view.BottomSheetDialog;

import java.io.File;

public class CameraItem extends AbstractTypeItem {

    View contentView;
    BottomSheetDialog popupDialog;
    /**
     * Despite its name, true means photo only: the tile starts image capture without the
     * photo/video chooser (CameraMenuClickListener).
     */
    boolean allowVideo;
    private Context context;

    /**
     * Callers pass true for the photo-only pickers (free collage).
     */
    public CameraItem(Context context,boolean photoOnly) {
        this.context = context;
        this.allowVideo = photoOnly;
    }


    @Override
    public PhotoInfo createPhotoInfo() {
        return new CameraInfo();
    }

    @Override
    public int getViewType(){
        // CameraInfo reads its type from here, so the entry and its view holder always agree on
        // 17.
        return 17;
    }

    @Override
    public BaseViewHolder createViewHolder(Activity activity, ViewGroup viewGroup, int type) {

        View mConvertView = LayoutInflater.from(activity).inflate(R.layout.camera_item,viewGroup, false);

        // four square cells per row
        int width = (DensityUtil.getScreenWidth(context)- DensityUtil.dp2px(context,10.0F))/4;
        // Worked example: a 1080 px screen where 10 dp is 30 px gives (1080 - 30) / 4 = 262 px by
        // integer division. The cast relies on inflating against the RecyclerView parent, which
        // gives the view GridLayoutManager params.
        GridLayoutManager.LayoutParams params =(GridLayoutManager.LayoutParams) mConvertView.getLayoutParams();
        params.height = width;
        params.width = width;
        mConvertView.setLayoutParams(params);


        return new CameraViewHolder2(mConvertView, activity);
    }

    @Override
    public int getPosition(){
        return 0;
    }

    class CameraViewHolder2 extends BaseViewHolder{
        final CameraItem cameraItem = CameraItem.this;
        private ImageView iconView;

        public CameraViewHolder2(View view, Activity activity) {
            super(view, activity);
            iconView = (ImageView) view.findViewById(R.id.iv_camera);
        }

        @Override
        public void onBindViewHolder(PhotoInfo photoInfo, int position) {

            // Runs on every bind and replaces the item's contentView and popupDialog. Inflating
            // with a null root drops the layout file's root layout params.
            contentView = LayoutInflater.from(mActivity).
                    inflate(R.layout.call_camera_photo_video_layout, null);


            popupDialog = new BottomSheetDialog(mActivity, R.dimen.dp_126);

            popupDialog.setContentView(contentView);


            iconView.setOnClickListener(new CameraMenuClickListener(this));


        }


    }
    final void launchVideoCapture(Activity activity) {

        try {
            // The name uses whole seconds, e.g. 1234567 ms gives "StoryAryPicture1234.mp4". If no
            // app handles the intent, the error is only logged and the static field keeps the new
            // file.
            GallerySingleActivity.videoFile= new File(Environment.getExternalStorageDirectory(),
            "StoryAryPicture" + System.currentTimeMillis() / 1000 + ".mp4");
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(GallerySingleActivity.videoFile));
        activity.startActivityForResult(intent, 300);
        } catch (ActivityNotFoundException e) {
            Log.e("CameraItem", "ActivityNotFoundException :" + e);
        }
    }

    final void launchImageCapture(Activity activity) {
        try {
            // Same steps as launchVideoCapture, with a .jpg file, photoFile and request code 200.
            GallerySingleActivity.photoFile = new File(Environment.getExternalStorageDirectory(),
                    "StoryAryPicture" + System.currentTimeMillis() / 1000 + ".jpg");
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(GallerySingleActivity.photoFile));
            activity.startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Log.e("CameraItem", "ActivityNotFoundException :" + e);
        }
    }
    /**
     * Its type routes this entry to this item's view holder, and a span size of 1 keeps it in a
     * single column.
     */
    private class CameraInfo extends PhotoInfo{

        @Override
        public int getType() {
            return CameraItem.this.getViewType();
        }

        @Override
        public int getSpanSize() {
            return 1;
        }
    };
}
