/*
 * Handles a tap on a photo or video cell, acting on the adapter's current style. Single style
 * checks that the item is usable, dims the view, posts an event to open it and restores the alpha
 * half a second later. Edit style toggles the item in the edit list and posts a ModeEvent, and
 * multi and delete styles post a PhotoEvent tagged with that style.
 */
package com.melnetor.gallery.adapter;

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

class PhotoClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final PhotoInfo info;
    final PhotoView view;
    final PhotoViewHolder holder;

    PhotoClickListener(PhotoAdapter adapter, final PhotoInfo info, final PhotoView view, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (adapter.getStyle()) {
            case SINGLE:
                // The checks use the item in the clicked view's R.id.data tag, while the image
                // decode and the posted events use the info given at construction.
                PhotoInfo displayInfo = (PhotoInfo) v.getTag(R.id.data);
                if (!displayInfo.isVideo()) {
                    BitmapFactory.Options localOptions = new BitmapFactory.Options();
                    // Decoding bounds only reads the image size without allocating pixels; an
                    // outWidth of zero or less means the file could not be read as an image, so a
                    // toast is shown and nothing opens.
                    localOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(info._data, localOptions);
                    if (localOptions.outWidth <= 0) {
                        MessageToast.show(adapter.mActivity.get(), R.string.gallery_invalid_file);
                        return;
                    }
                } else {
                    // Videos rely on the enable flag, which ThumbnailLoadListener clears when no
                    // thumbnail bitmap could be loaded.
                    if (!displayInfo.isEnable()) {
                        MessageToast.show(adapter.mActivity.get(), R.string.gallery_invalid_video_file);
                        return;
                    }
                }
                view.setAlpha(0.7f);
                if (info.isVideo()) {
                    EventBus.getDefault().post(new BrowseEvent(info));
                } else {
                    EventBus.getDefault().post(new PhotoEvent(Style.SINGLE, info));
                }

                // After 500 ms, ResetAlphaRunnable sets the view's alpha back to 1.
                new Handler().postDelayed(new ResetAlphaRunnable(this), 500);
                break;
            case EDIT:
                final boolean isContained = adapter.containsInEditList(info);
                if (!isContained) {
                    view.setSelect(true);
                    adapter.addIntoEditList(info);
                } else {
                    adapter.removeFromEditList(info);
                    view.setSelect(false);
                }

                if (info instanceof VideoInfo) {
                    // isContained holds the state from before the toggle, so the duration label
                    // shows again when a video leaves the edit list and hides when it joins.
                    holder.mTvDuration.setVisibility(isContained ? View.VISIBLE : View.GONE);
                }

                boolean isEditListEmpty = adapter.getEditList() != null && adapter.getEditList().isEmpty();
                EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(), isEditListEmpty));
                break;
            case MULTI:
                EventBus.getDefault().post(new PhotoEvent(Style.MULTI, info));
                break;
            case DEL:
                EventBus.getDefault().post(new PhotoEvent(Style.DEL, info));
                // Refreshes all cells after the delete event is posted.
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
