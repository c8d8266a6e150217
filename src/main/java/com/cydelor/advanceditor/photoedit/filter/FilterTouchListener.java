/*
 * Watches touches on the filter RecyclerView and forwards down, move and up actions to the list
 * view's long-press helper, while never intercepting them.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.network.DebugLog;

class FilterTouchListener implements RecyclerView.OnItemTouchListener {
    final FilterEditListView listView;

    FilterTouchListener(FilterEditListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        DebugLog.logVerbose("RecyclerViewItemTouch", "action:" + motionEvent.getAction() + ";x:" + motionEvent.getX() + ";y:" + motionEvent.getY());
        // Without a helper there is nothing to track, so the event passes through.
        if (listView.longPressHelper == null) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listView.longPressHelper.onTouchDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                listView.longPressHelper.onTouchMove((int) motionEvent.getX(), (int) motionEvent.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger cancels any pending long press.
                listView.longPressHelper.cancelLongPress();
                break;
        }
        // Returning false leaves scrolling and clicks to the RecyclerView, so this listener's
        // onTouchEvent is not called.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }
}
