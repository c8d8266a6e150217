/*
 * GridLayoutManager that sizes itself from its items, for use with wrap_content. onMeasure
 * measures every item through the recycler. It adds one item's extent per line of items along the
 * scroll direction and takes the cross size from the first item. measureScrapChild writes into the
 * shared mMeasuredDimension array, which onMeasure reads right after each call.
 */
package com.melnetor.gallery;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持wrap_content的GridLayoutManager, 在onMeasure中根据ItemView测量出整体大小.
 */
public class GridLayoutManagerPlus extends GridLayoutManager {

	public GridLayoutManagerPlus(Context context, int spanCount) {
		super(context, spanCount);
	}
	
	public GridLayoutManagerPlus(Context context, int spanCount, int orientation,
			boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}
	
	//记录测量出的ItemView所需的宽高
	private int[] mMeasuredDimension = new int[2];
	
    /**
     * Measures the view for this position using the parent's padding and the item's layout params,
     * then stores size plus margins as width in [0] and height in [1]. An out-of-range position or
     * a caught exception leaves the previous item's values in the array.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        if (position >= getItemCount()) {  
            return;
        }
        try {   
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                
                // Gives the view back so the recycler can reuse it in the real layout pass.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        
        int height = 0;
        int width = 0;
        
        int count = getItemCount();
        // Items per line is the span count divided by this item's span size. For example, 4 spans
        // with span size 1 give 4, so a vertical grid of 10 items adds heights at items 0, 4 and
        // 8, three rows. Every item is measured, but only line starters add to the total.
        for (int i = 0; i < count; i ++) {
        	//每行Item的个数
	    	int spanCount = getSpanCount() / getSpanSizeLookup().getSpanSize(i);
        	
        	//根据ItemView的xml文件和数据，测量出Item占用空间大小
            measureScrapChild(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), 
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), mMeasuredDimension);
            
            // A horizontal grid sums widths per column and takes its height from item 0; a
            // vertical grid does the opposite.
            if(getOrientation() == HORIZONTAL) {
                if(i % spanCount == 0) {
                    width = width + mMeasuredDimension[0];
                }
                if(i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                if(i % spanCount == 0) {
                    height = height + mMeasuredDimension[1];
                }
                if(i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
                
        // EXACTLY replaces the computed size and then falls through into empty cases, so AT_MOST
        // and UNSPECIFIED keep the computed size without capping it to the given one.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }
        
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }
        
        setMeasuredDimension(width, height);     
    }

}
