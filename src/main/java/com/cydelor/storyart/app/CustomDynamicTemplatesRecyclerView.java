/*
 * Lets the horizontal template list keep a leftward drag once its last item is fully visible, by
 * asking its ancestors not to intercept the touch. In every other state it lets parents intercept,
 * and it releases the request when the finger lifts.
 */
package com.cydelor.storyart.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomDynamicTemplatesRecyclerView extends RecyclerView {

    /**
     * Set only on ACTION_DOWN, so the drag direction is measured from where the touch began, not
     * from the previous move.
     */
    private float lastTouchX = 0f;

    public CustomDynamicTemplatesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Keep the touch when the last item is fully shown and the finger moves left
                boolean scrollLeft = (ev.getX() - lastTouchX) <= 0;
                // The layout manager must be a LinearLayoutManager, or this cast fails.
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                int lastVisiableItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // With an empty list both sides are -1, so any leftward drag also keeps the touch.
                if (lastVisiableItemPosition == layoutManager.getItemCount() - 1 && scrollLeft) {
                    requestDisallowInterceptTouchEvent(true);
                } else {
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Only ACTION_UP clears the request; other actions, such as cancel, leave it as last
            // set.
            case MotionEvent.ACTION_UP:
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
