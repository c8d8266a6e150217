/*
 * Receives a loaded video frame and forwards it to VideoControl.onFrameLoaded. It does so only
 * when the frame is non-null and its info equals the info still tagged on the target view;
 * otherwise the placeholder stays.
 */
package com.melnetor.gallery.imgbrowse;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.helper.AlbumLoader;
import com.cydelor.gallery.R;

class VideoFrameListener implements AlbumLoader.OnResultListener {
    final ImgViewPagerAdapter.VideoControl control;

    VideoFrameListener(ImgViewPagerAdapter.VideoControl control) {
        this.control = control;
    }

    @Override
    public void onResultLoaded(final ImageView targetView, PhotoInfo info,
                               final Bitmap bitmap) {
        VideoInfo targetInfo = (VideoInfo) targetView.getTag(R.id.data);
        // ignore frames for views that were rebound to another video
        if (info == null || !info.equals(targetInfo)) {
            return;
        }
        // A null frame leaves the info disabled, so the play button stays inactive.
        if (bitmap == null) {
            return;
        }
        control.onFrameLoaded(targetInfo, bitmap);
    }
}
