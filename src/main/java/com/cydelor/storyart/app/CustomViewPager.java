/*
 * A ViewPager whose swipe paging can be switched off with setScanScroll. When it is off, the pager
 * neither intercepts nor handles touches, but setCurrentItem still changes pages.
 */
package com.cydelor.storyart.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean scanScrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any Throwable from the ViewPager's intercept logic is logged and treated as no
        // interception.
        try {
            return scanScrollEnabled && super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * 设置触屏滑动
     *
     * @param b: ture-可以滑动
     */
    public void setScanScroll(boolean b) {
        scanScrollEnabled = b;
    }
}
