/*
 * Turns a long press on a photo into edit mode. It detaches the photo view's click listener, calls
 * the adapter's changeMode, adds the photo to the edit list if it is not already there, and posts
 * a ModeEvent with the adapter's mode and whether the list is empty.
 */
package com.melnetor.gallery.adapter;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.widget.PhotoView;

import org.greenrobot.eventbus.EventBus;

class LongClickEditListener implements View.OnLongClickListener {
    final PhotoAdapter adapter;
    final PhotoView view;
    final PhotoInfo info;

    LongClickEditListener(PhotoAdapter adapter, PhotoView view, PhotoInfo photoInfo) {
        this.adapter = adapter;
        this.view = view;
        this.info = photoInfo;
    }

    @Override
    public boolean onLongClick(View v) {
        view.setOnClickListener(null);
        adapter.changeMode();
        if (!adapter.containsInEditList(info)) {
            adapter.addIntoEditList(info);
        }
        // A null edit list is reported as not empty.
        boolean isEditListEmpty = adapter.getEditList() != null && adapter.getEditList().isEmpty();
        EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(), isEditListEmpty));
        return false;
    }
}
