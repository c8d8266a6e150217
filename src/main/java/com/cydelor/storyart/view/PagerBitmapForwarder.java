/*
 * Passes a sticker picked in one StickAdapter page on to the pager's OnBitmapLoadedListener. The
 * listener is read at each call, so one set after the pages were built is still used.
 */
package com.cydelor.storyart.view;

import android.graphics.Bitmap;

import com.cydelor.storyart.adapter.StickAdapter;

class PagerBitmapForwarder implements StickAdapter.OnStickSelectedListener {
    final StickPagerAdapter pagerAdapter;
    PagerBitmapForwarder(StickPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    @Override
    public void onStickSelected(Bitmap bitmap, String name) {
        // When no listener is set, the selection is dropped.
        if (this.pagerAdapter.bitmapListener != null) {
            this.pagerAdapter.bitmapListener.onBitmapLoaded(bitmap, name);
        }
    }
}
