/*
 * Delivers a loaded bitmap to FilterEditActivity. A non-null bitmap is set on the render layout
 * and the editor manager is notified; a null bitmap closes the activity.
 */
package com.cydelor.storyart.activity;

import android.graphics.Bitmap;

import com.cydelor.common.utils.LogUtils;

class FilterImageLoadRunnable implements Runnable {

    final FilterEditActivity activity;
    final Bitmap bitmap;

    FilterImageLoadRunnable(FilterEditActivity activity, Bitmap bitmap) {

        this.activity = activity;
        this.bitmap = bitmap;
    }


    @Override
    public void run() {
        if (null != bitmap) {
            LogUtils.log("FilterEditActivity", "图片加载完成了！");
            activity.renderLayout.setImage(bitmap);
            if (activity.editorManager != null) {
                activity.editorManager.notifyChanged();
            }

            // needRestore is set true only after the image is in place, so later restore logic
            // runs only when there is an image to restore.
            activity.needRestore = true;
        } else {
            // A failed load leaves nothing to edit, so needRestore is cleared and the activity
            // finishes.
            activity.needRestore = false;
            activity.finish();
        }
    }
}
