/*
 * Lets a ViewPager reuse pages the way a RecyclerView does. instantiateItem takes a pooled view of
 * the position's type, or asks onCreateView for one, records the type, binds it and adds it to the
 * container; destroyItem removes it and returns it to its type's pool. Each page object is the
 * view itself, and getCount and isViewFromObject are left to subclasses.
 */
package com.melnetor.gallery.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * PagerAdapter whose pages are views; a page taken out of the pager is kept per view type and
 * bound again for a later position instead of being created anew.
 */
public abstract class RecyclerViewPagerAdapter extends PagerAdapter {

    /**
     * Detached views waiting for reuse, grouped by view type.
     */
    private final SparseArray<List<View>> mRecycled = new SparseArray<List<View>>();
    /**
     * View type of each page in the pager; read back when it is destroyed, since its position
     * may no longer exist by then.
     */
    private final Map<View, Integer> mTypes = new IdentityHashMap<View, Integer>();

    public abstract View onCreateView(ViewGroup container, int viewType);

    public abstract void onBindView(int position, View view);

    public abstract int getViewType(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getViewType(position);
        List<View> pool = mRecycled.get(viewType);
        // Takes the most recently pooled view, or creates one when the pool is empty or missing.
        View view = pool != null && !pool.isEmpty() ? pool.remove(pool.size() - 1)
                : onCreateView(container, viewType);
        // The type is recorded before binding, so destroyItem can pool the view under it later.
        mTypes.put(view, viewType);
        onBindView(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Integer viewType = mTypes.remove(view);
        // A view this adapter never recorded is removed but not pooled.
        if (viewType == null) {
            return;
        }
        List<View> pool = mRecycled.get(viewType);
        if (pool == null) {
            pool = new ArrayList<View>();
            mRecycled.put(viewType, pool);
        }
        pool.add(view);
    }
}
