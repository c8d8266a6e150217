/*
 * Handles a tap on a grid cell according to the adapter's current style, and posts the result on
 * EventBus. The same object is also the Runnable that undoes the 500 ms tap dimming in single
 * mode.
 */
package com.melnetor.gallery.version2;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.common.utils.MessageToast;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Tap on a grid cell, by mode: single posts the photo (a video is browsed), edit toggles the
 * selection, multi and delete post the item. As a Runnable it undoes the tap dimming.
 */
class PhotoClickListener implements View.OnClickListener, Runnable {
    final LayoutAdapterEx adapter;
    final PhotoInfo info;
    final PhotoView view;
    /**
     * The holder is used only in edit mode, to reach the duration label.
     */
    final PhotoViewHolder holder;

    PhotoClickListener(LayoutAdapterEx adapter, PhotoInfo info, PhotoView view, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (adapter.getStyle()) {
            case SINGLE:
                if (!info.isVideo()) {
                    // Only the header is read; no width means the file is not a readable image.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds only the header is read; no pixels are decoded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(info._data, options);
                    if (options.outWidth <= 0) {
                        MessageToast.show(adapter.mActivity, R.string.gallery_invalid_file);
                        return;
                    }
                } else if (!info.isEnable()) {
                    // set when the video's frame could not be loaded
                    MessageToast.show(adapter.mActivity, R.string.gallery_invalid_video_file);
                    return;
                }
                // The cell is dimmed before posting. The delayed run() below brings it back to
                // full opacity.
                view.setAlpha(0.7f);
                if (info.isVideo()) {
                    // In single mode a video opens in the browser, and a photo is posted as the
                    // chosen item.
                    EventBus.getDefault().post(new BrowseEvent(info));
                } else {
                    EventBus.getDefault().post(new PhotoEvent(Style.SINGLE, info));
                }
                // A new Handler on the tapping thread runs this object 500 ms later, which undoes
                // the dimming.
                new Handler().postDelayed(this, 500);
                break;
            case EDIT:
                // Toggles the item: if it was in the edit list it is removed, otherwise it is
                // added.
                boolean contained = adapter.containsInEditList(info);
                if (contained) {
                    adapter.removeFromEditList(info);
                } else {
                    adapter.addIntoEditList(info);
                }
                // Shows the new state, the opposite of what was contained before.
                view.setSelect(!contained);
                if (info instanceof VideoInfo) {
                    // A selected video hides its duration, and unselecting shows it again.
                    holder.mTvDuration.setVisibility(contained ? View.VISIBLE : View.GONE);
                }
                // Posted after every toggle so the screen can update its buttons when the
                // selection becomes empty or stops being empty.
                EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(), adapter.getEditList().isEmpty()));
                break;
            case MULTI:
                EventBus.getDefault().post(new PhotoEvent(Style.MULTI, info));
                break;
            case DEL:
                EventBus.getDefault().post(new PhotoEvent(Style.DEL, info));
                // Delete mode redraws the whole grid after posting.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void run() {
        view.setAlpha(1f);
    }
}
