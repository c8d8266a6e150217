/*
 * ViewPager that reports touch state to an optional listener before normal dispatch. DOWN and MOVE
 * report true; UP and every other action, including CANCEL, report false.
 */
package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TouchViewPager extends ViewPager {
    private IDisPatchListener mListener;


    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != mListener) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.dispatch(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mListener.dispatch(true);
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.dispatch(false);
                    break;
                default:
                    mListener.dispatch(false);
            }
        }

        // The event is always passed on to ViewPager, so the listener observes touches but cannot
        // consume them.
        return super.dispatchTouchEvent(ev);
    }

    public void setDispatchListener(IDisPatchListener listener) {
        mListener = listener;
    }

    /**
     * Receives true while a finger is down or moving and false otherwise.
     */
    public interface IDisPatchListener {
        void dispatch(boolean dispatch);
    }
}
