/*
 * Handles a tap on a folder row: it stores this row's position as the adapter's current position,
 * then posts the row's bucket info on the default EventBus for subscribers to act on.
 */
package com.melnetor.gallery.adapter;

import android.view.View;

import com.melnetor.gallery.GalleryUtil;

import org.greenrobot.eventbus.EventBus;

class BucketClickListener implements View.OnClickListener {
    final PhotoFolderAdapter adapter;
    final int position;
    final GalleryUtil.BucketInfo info;

    BucketClickListener(PhotoFolderAdapter adapter, int position, GalleryUtil.BucketInfo info) {
        this.adapter = adapter;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        adapter.mCurrentPosition = position;
        EventBus.getDefault().post(info);
    }
}
