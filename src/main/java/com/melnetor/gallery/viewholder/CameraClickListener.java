/*
 * Click handler for the camera tile that posts a new ToCameraEvent on the default EventBus,
 * leaving the response to whatever subscribes.
 */
package com.melnetor.gallery.viewholder;

import android.view.View;

import com.melnetor.gallery.messageevent.ToCameraEvent;

import org.greenrobot.eventbus.EventBus;

class CameraClickListener implements View.OnClickListener {

    final CameraViewHolder holder;

    CameraClickListener(CameraViewHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        EventBus.getDefault().post( new ToCameraEvent());
    }
}
