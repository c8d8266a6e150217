/*
 * Gesture callbacks for a VideoControlLayout: a one-finger scroll pans it, a two-finger scroll
 * zooms it, and a single tap toggles play and pause on its first child, a BZVideoView2.
 */
package com.cydelor.storyart.video;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cydelor.bzmedia.widget.BZVideoView2;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoControlLayout layout;

    VideoGestureListener(VideoControlLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.e("nanxn", "onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Exceptions from translate or zoom are swallowed; three or more pointers do nothing.
        try {
            int count = e2.getPointerCount();
            if(count == 1) {
                // The distances are negated because onScroll reports the previous position minus
                // the current one.
                layout.translate(-distanceX, -distanceY);
            } else if(count == 2) {
                layout.zoom(e2);
            }
        } catch (Exception e) {
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.e("nanxn", "onSingleTapUp");

        // The cast expects child 0 to be the video view.
        BZVideoView2 videoView = (BZVideoView2) layout.getChildAt(0);
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }

        return super.onSingleTapUp(e);
    }
}
