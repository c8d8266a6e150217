/*
 * Holder for the grid's camera tile. The constructor finds its layout and icon and forces the item
 * into a width-by-width square. Binding only installs a CameraClickListener, so a tap posts a
 * camera event.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnetor.gallery.Property;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.gallery.R;

public class CameraViewHolder extends BaseViewHolder {

    public RelativeLayout mRlCameraLayout = null;
    public ImageView mIvCamera = null;
    private Property mProperty = null;

    public CameraViewHolder(View itemView, int width, Activity activity) {
        super(itemView,activity);

        mRlCameraLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout_go_to_camera);
        mIvCamera  = (ImageView) itemView.findViewById(R.id.iv_gallery_takephoto_icon);
        // getLayoutParams must already return non-null here, so itemView needs layout params
        // before the holder is built; a width of 216 gives a 216 by 216 tile.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width;
        params.height = width;
        itemView.setLayoutParams(params);
    }

    @Override
    public void bindView(int position) {

    }

    @Override
    public void bindData(int start, Object dataObj, int length) {

    }

    @Override
    public void onBindViewHolder(PhotoInfo info, int position) {
        itemView.setOnClickListener(new CameraClickListener(this));
    }
}
