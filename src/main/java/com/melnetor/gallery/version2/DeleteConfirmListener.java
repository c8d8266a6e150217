/*
 * Handles confirm in the browse delete dialog. It removes the current item from mImgList and the
 * pager. It posts the path for deletion. It moves to the page that now holds the index, rebuilds
 * the grid, and leaves the browser once nothing is left.
 */
package com.melnetor.gallery.version2;

import android.text.TextUtils;
import android.view.View;

import com.melnetor.gallery.messageevent.DeleteImageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * Confirm of the browse delete dialog: takes the current item out of the pager and the grid and
 * posts its path for deletion (handled by onDeleteImageEvent). The page after it is rebuilt too,
 * because removal shifts the positions.
 */
class DeleteConfirmListener implements View.OnClickListener {
    final GalleryActivity activity;

    DeleteConfirmListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes even when the checks below stop the delete.
        if (activity.mDeleteAlterDialog != null) {
            activity.mDeleteAlterDialog.dismiss();
        }
        // Stops if the index is out of range or the item has no path, so nothing is removed.
        if (activity.mImgList == null || activity.mCurrIndex < 0 || activity.mCurrIndex >= activity.mImgList.size()
                || TextUtils.isEmpty(activity.mImgList.get(activity.mCurrIndex)._data)) {
            return;
        }
        String path = activity.mImgList.remove(activity.mCurrIndex)._data;
        // The next item has moved down to the freed index, so its cached page is dropped and
        // rebuilt there. For example, in [a, b, c], deleting b at index 1 also drops c's page.
        if (activity.mCurrIndex < activity.mImgList.size()) {
            activity.mImgViewPagerAdapter.remove(activity.mImgList.get(activity.mCurrIndex)._data);
            activity.mImgViewPagerAdapter.notifyDataSetChanged();
        }
        activity.mImgViewPagerAdapter.remove(path);
        activity.mImgViewPagerAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new DeleteImageEvent(Collections.singletonList(path)));

        // Deleting the last item moves back one. For example, index 2 of 3 becomes 1. An empty
        // list gives -1, and the screen is then left below.
        activity.mCurrIndex = Math.min(activity.mCurrIndex, activity.mImgList.size() - 1);
        activity.mBrowseTouchViewPager.setCurrentItem(activity.mCurrIndex);
        activity.checkEditorEnable(activity.mCurrIndex);
        // The grid shows the same bucket, so it is rebuilt without the item.
        activity.mGalleryLayout.updateData(activity.mStyle, activity.mBucketInfo, activity);
        if (activity.mImgList.isEmpty()) {
            activity.OnBackClick(false);
        }
    }
}
