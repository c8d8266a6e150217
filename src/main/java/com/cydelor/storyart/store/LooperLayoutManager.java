/*
 * A custom RecyclerView layout manager that lays out items in one horizontal row and scrolls it
 * sideways. When looping is enabled, the row wraps from the last item back to the first and the
 * other way round. It attaches itself to the RecyclerView it is given. The first layout places
 * items from position 0 until the visible width is filled. Each scroll step first adds at most one
 * view at the leading edge, then shifts all children, then recycles views that have left the
 * screen. startLooping and stopLooping queue and cancel one delayed message on a shared handler.
 */
package com.cydelor.storyart.store;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.image.ScreenUtils;

/**
 * 自定义LayoutManager实现无限轮播
 */

public class LooperLayoutManager extends RecyclerView.LayoutManager {

    RecyclerView recyclerView;


    /**
     * The message code that startLooping queues on loopHandler and that stopLooping removes.
     */
    int loopMessage = 17;

    /**
     * When false, scrolling stops at the first and last items instead of wrapping around.
     */
    private boolean loopEnabled = true;

    /**
     * Scaled to screen width in the constructor using integer division, so 3 becomes 3 on a 1080px
     * screen and 2 on a 720px screen (2160 / 1080).
     */
    int scaledCount = 3;

    /**
     * Delay in milliseconds before the queued loop message is delivered.
     */
    long loopDelay = 10;

    Handler loopHandler = new AutoScrollHandler(this);

    public LooperLayoutManager(RecyclerView r) {
        recyclerView = r;
        scaledCount = scaledCount * ScreenUtils.getScreenWidth() / 1080;
        // Registering itself here means callers only construct the manager and never call
        // setLayoutManager themselves.
        recyclerView.setLayoutManager(this);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0)
            return;
        // The pre-layout pass is skipped, so item animations have no pre-layout positions to start
        // from.
        if (state.isPreLayout())
            return;
        //分离所有的view为便于回收当前页面可见的view
        detachAndScrapAttachedViews(recycler);
        int sumWidth = 0;//记录已摆放内容的宽
        // The loop stops after the first view whose right edge passes getWidth(), so one partly
        // visible view is kept and no further views are created.
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);//遍历RecyclerView所有的item
            addView(view);//当前版面的View
            //测量view（包含margin与ItemDecoration）
            measureChildWithMargins(view, 0, 0);
            //计算宽
            final int childWidth = getDecoratedMeasuredWidth(view);
            //计算高
            final int childHeight = getDecoratedMeasuredHeight(view);
            //摆放View位置
            layoutDecorated(view, sumWidth, 0, sumWidth + childWidth, childHeight);
            //记录实际摆放View之后，已摆放的宽的大小
            sumWidth += childWidth;
            //如果已摆放的宽已经大于RecyclerView的可见宽度的话，则剩下的view不进行摆放。
            if (sumWidth > getWidth()) {
                break;
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }


    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The value returned here is the distance actually consumed: dx when scrolling continues,
        // or 0 when the end of a non-looping row is reached.
        int realOffset = fillHorizontalGap(dx, recycler, state);
        if (realOffset == 0)
            return 0;
        // Children move opposite to the finger travel: a positive dx shifts content left.
        offsetChildrenHorizontal(realOffset * -1);
        recycleOffscreenViews(dx, recycler, state);
        // Returning less than dx tells RecyclerView that the scroll hit an edge.
        return realOffset;
    }

    public void setLoopEnabled(boolean enabled) {
        loopEnabled = enabled;
    }

    public void stopLooping() {
        loopHandler.removeMessages(loopMessage);
    }

    /**
     * 回收移出屏幕的item
     */
    private void recycleOffscreenViews(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only views fully past an edge are removed (right < 0 or left > width), so a view that is
        // partly visible stays attached.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null)
                continue;
            if (dx > 0) {
                //内容向左移动，回收移出左边的view
                if (child.getRight() < 0) {
                    removeAndRecycleView(child, recycler);
                }
            } else {
                //内容向右移动，回收移出右边的view
                if (child.getLeft() > getWidth()) {
                    removeAndRecycleView(child, recycler);
                }
            }
        }
    }

    public void startLooping() {
        // Any pending message is cleared first, so repeated calls leave only one queued loop
        // message.
        loopHandler.removeMessages(loopMessage);
        loopHandler.sendEmptyMessageDelayed(loopMessage, loopDelay);
    }

    /**
     * 填充间隙
     *
     * @param dx       手指滑动的距离，大于0为手指向左滑动，小于0为手指向右滑动
     */
    private int fillHorizontalGap(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // At most one view is added per call, and the check uses edges from before this step's
        // offset. A gap is therefore filled over successive scroll steps. For example, with width
        // 1080 and the last child ending at 1000, the next item is placed starting at x=1000.
        if (dx > 0) {
            //右方
            View lastChild = getChildAt(getChildCount() - 1);
            if (lastChild == null) {
                return 0;
            }
            int lastPos = getPosition(lastChild);
            int lastViewRight = getDecoratedRight(lastChild);
            if (lastViewRight < getWidth()) {
                View newOne = null;
                if (lastPos == getItemCount() - 1) {
                    //滑动到最后一个，从第一个重新开始
                    if (loopEnabled) {
                        newOne = recycler.getViewForPosition(0);
                    } else {
                        // At the last item with looping off, the consumed distance becomes 0 and
                        // newOne stays null, so the method returns 0 and scrolling halts.
                        dx = 0;
                    }
                } else {
                    newOne = recycler.getViewForPosition(lastPos + 1);
                }
                if (newOne == null) {
                    return dx;
                }
                addView(newOne);
                measureChildWithMargins(newOne, 0, 0);
                layoutDecoratedWithMargins(newOne, lastViewRight, 0,
                        lastViewRight + getDecoratedMeasuredWidth(newOne),
                        getDecoratedMeasuredHeight(newOne));
            }
        } else {
            //左方
            View firstChild = getChildAt(0);
            if (firstChild == null) {
                return 0;
            }
            int firstPos = getPosition(firstChild);
            int firstViewLeft = getDecoratedLeft(firstChild);
            // A left edge at or right of 0 means empty space is about to appear on the left, so
            // the previous item is placed against it.
            if (firstViewLeft >= 0) {
                View newOne = null;
                if (firstPos == 0) {
                    if (loopEnabled) {
                        // Wrapping leftward from position 0 brings in the last adapter item.
                        newOne = recycler.getViewForPosition(getItemCount() - 1);
                    } else {
                        dx = 0;
                    }
                } else {
                    newOne = recycler.getViewForPosition(firstPos - 1);
                }
                if (newOne == null)
                    return 0;
                // Inserting at index 0 keeps the child order matching the left-to-right order,
                // which getChildAt(0) and getChildAt(getChildCount() - 1) rely on.
                addView(newOne, 0);
                measureChildWithMargins(newOne, 0, 0);
                // The new view ends exactly at the old first view's left edge. A 300px-wide view
                // in front of a child at left 0 therefore spans -300 to 0.
                int l = firstViewLeft - getDecoratedMeasuredWidth(newOne);
                int t = 0;
                layoutDecoratedWithMargins(newOne, l, t, firstViewLeft,
                        t + getDecoratedMeasuredHeight(newOne));
            }
        }
        return dx;
    }

    /**
     * A RecyclerView subclass that only forwards its three constructors to the base class.
     */
    public static class LooperRecyclerView extends RecyclerView {

        public LooperRecyclerView(Context context) {
            super(context);
        }

        public LooperRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LooperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }


}
