/*
 * Handles the confirm click of the delete dialog. It removes the entry at the activity's current
 * index from mImgList, tells the pager adapter which page paths to re-create, and moves the pager
 * to a valid index. It then passes the path to the Utils delete helpers and posts a
 * DeleteImageEvent on the default EventBus. It reads and writes the activity's mImgList,
 * mCurrIndex, adapter, pager_img and mDeleteAlterDialog fields directly.
 */
package com.melnetor.gallery.imgbrowse;

import android.text.TextUtils;
import android.view.View;

import com.melnetor.gallery.messageevent.DeleteImageEvent;
import com.melnetor.gallery.util.Utils;

import org.greenrobot.eventbus.EventBus;

class DeleteClickListener implements View.OnClickListener {
    final BrowseImgActivity activity;

    DeleteClickListener(BrowseImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless the index points into a non-empty list and that entry has a path.
        if (null != activity.mImgList && activity.mImgList.size() > 0
                && (activity.mCurrIndex >= 0 && activity.mCurrIndex < activity.mImgList.size())
                && !TextUtils.isEmpty(activity.mImgList.get(activity.mCurrIndex)._data)) {
            String currentPath = activity.mImgList.get(activity.mCurrIndex)._data;
            String nextPath = null;
            if (activity.mCurrIndex == activity.mImgList.size() - 2) {
                if (activity.mImgList.size() - 1 >= 0) {
                    nextPath = activity.mImgList.get(activity.mImgList.size() - 1)._data;
                }
            } else if (activity.mCurrIndex + 1 < activity.mImgList.size()) {
                nextPath = activity.mImgList.get(activity.mCurrIndex + 1)._data;
            }
            activity.mImgList.remove(activity.mCurrIndex);
            if (nextPath != null) {
                // adapter.remove only records the path. The following notifyDataSetChanged makes
                // getItemPosition return POSITION_NONE for the page tagged with it, so that page
                // is re-created. The neighbour is handled first, then the deleted path.
                activity.adapter.remove(nextPath);
                activity.adapter.notifyDataSetChanged();
            }
            activity.adapter.remove(currentPath);
            activity.adapter.notifyDataSetChanged();
            // Clamps to the new last index. Deleting index 2 of 3 entries leaves size 2 and index
            // 1. Deleting the only entry gives -1, and the activity then finishes.
            activity.mCurrIndex = Math.min(activity.mCurrIndex, activity.mImgList.size() - 1);
            activity.pager_img.setCurrentItem(activity.mCurrIndex);
            if (activity.mImgList.size() == 0) {
                activity.finish();
            }
            String id[] = {currentPath};
            Utils.deleteImage(activity, id);
            Utils.deleteVideo(activity, id);
            DeleteImageEvent imageEvent = new DeleteImageEvent();
            imageEvent.setBrowseActDeleteImg(true);
            EventBus.getDefault().post(imageEvent);
            activity.checkEditorEnable(activity.mCurrIndex);
            if (activity.mDeleteAlterDialog != null) {
                activity.mDeleteAlterDialog.dismiss();
            }
        }
    }
}
