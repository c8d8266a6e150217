/*
 * Closes the folder panel from the title's back action and restores the bucket title and arrow.
 */
package com.melnetor.gallery.version2;

import android.view.View;
import android.widget.TextView;

class TitleBackClickListener implements View.OnClickListener {
    final GalleryActivity activity;

    TitleBackClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //返回图片列表
        activity.mGalleryLayout.getView(GalleryLayoutEx.ROOT_FOLDER).startAnimation(activity.mGalleryLayout.mAnimOut);
        // Marks that the photo grid is being shown again.
        activity.mIsShowPhoto = true;
        TextView title = activity.mTvTitle;
        if (title != null)
            title.setText(activity.BucketName);
        activity.switchTitleArrow();
    }
}
