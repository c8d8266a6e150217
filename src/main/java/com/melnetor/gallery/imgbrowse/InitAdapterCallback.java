/*
 * Callback that passes measured width and height to the activity's initAdapter, skipping the call
 * when either is zero.
 */
package com.melnetor.gallery.imgbrowse;

import com.melnetor.gallery.util.ViewUtils;

class InitAdapterCallback implements ViewUtils.Call {
    final BrowseImgActivity activity;

    InitAdapterCallback(BrowseImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(int w, int h) {
        if (w != 0 && h != 0) {
            activity.initAdapter(w, h);
        }
    }
}
