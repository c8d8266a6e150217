/*
 * Posts a new ToCameraEvent on the default EventBus for each tap on the bound view, leaving the
 * response to subscribers.
 */
package com.melnetor.gallery.adapter;

import android.view.View;

import com.melnetor.gallery.messageevent.ToCameraEvent;

import org.greenrobot.eventbus.EventBus;

class ToCameraClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;

    ToCameraClickListener(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ToCameraEvent());
    }
}
