/*
 * ViewPager adapter that makes one page per entry in titles. Each page is a four-column
 * RecyclerView grid backed by a StickAdapter built from that page's title and icon id. Selections
 * in any grid reach the one bitmapListener through PagerBitmapForwarder. titles and iconIds are
 * used by index, so iconIds must have at least as many entries as titles.
 */
package com.cydelor.storyart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.cydelor.storyart.R;
import com.cydelor.storyart.adapter.StickAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickPagerAdapter extends PagerAdapter {
    Context context;
    private List<String> titles = new ArrayList<>();
    private List<Integer> iconIds = new ArrayList<>();
    OnBitmapLoadedListener bitmapListener;

    public StickPagerAdapter(Context context, List<String> titles, List<Integer> iconIds) {
        this.context = context;
        this.titles = titles;
        this.iconIds = iconIds;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the RelativeLayout returned by instantiateItem.
        container.removeView((RelativeLayout)object);
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone.
        return this.titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with a null root leaves the layout unattached. Its LayoutParams come from
        // container.addView below.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.free_puzzle_stick_layout, null);
        RecyclerView recyclerView = layout.findViewById(R.id.free_puzzle_stick_recyclerview);
        // With a null inflate root this parent is null, and the removal is skipped.
        ViewGroup parent = (ViewGroup)layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }

        // iconIds.get throws IndexOutOfBoundsException if iconIds is shorter than titles.
        StickAdapter adapter = new StickAdapter(this.context, this.titles.get(position) , iconIds.get(position));
        adapter.setListener(new PagerBitmapForwarder(this));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        // Each page adds its own decoration, which gives every cell a bottom gap.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
        container.addView(layout);
        return layout;
    }

    public void setBitmapListener(OnBitmapLoadedListener listener) {
        this.bitmapListener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as its key.
        return view == object;
    }
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap, String name);
    }
}
