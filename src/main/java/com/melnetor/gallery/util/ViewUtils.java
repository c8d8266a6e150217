/*
 * View helpers: size callbacks through tree observers, rendering a view into a bitmap, scaling a
 * bitmap, and centring a RecyclerView item.
 */
package com.melnetor.gallery.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {
	/**
	 * Size arrives through PreDrawSizeListener before a draw; getViewSize uses
	 * ViewSizeLayoutListener after layout instead.
	 */
	public static void getPreViewSize(View view, Call call) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener( new PreDrawSizeListener(view, call));
	}

	public interface Call {
		void success(int width, int height);
	}

	public static void getViewSize(View view, Call call) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener( new ViewSizeLayoutListener(view, call));
	}

	/**
	 * 把一个view转换成一个bitmap
	 * @param view
	 * @param w 要生产的bitmap的宽
	 * @param h 要生产的bitmap的高
	 * @return
	 */
	public static Bitmap loadBitmapFromViewCanvas(View view, int w, int h) {
		// A zero width or height returns null, since a bitmap cannot have zero size.
		if (w == 0 || h == 0) {
			return null;
		}

		Bitmap destBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(destBitmap);
		// Lays the view out at w by h before drawing, which changes its bounds.
		view.layout(0, 0, w, h);
		view.draw(c);
		return destBitmap;
	}

	/**
	 * 把一个2D的bitmap缩放到指定控件的尺寸
	 * @param bitmap
	 * @param w 目标控件的宽
	 * @param h 目标控件的高
	 * @return
	 */

	public static Bitmap createFitBitmap(Bitmap bitmap, int w, int h) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Each axis scales on its own, so aspect ratio is not kept, e.g. 200x100 into 100x100
		// gives factors 0.5 and 1.0.
		float scaleWidth = (float) w / width;
		float scaleHeight = (float) h / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		Bitmap targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return targetBitmap;
	}

	/**
	 * Assumes every item has the first visible item's width and only acts with a
	 * LinearLayoutManager; other layout managers are ignored.
	 */
	public static void scrollPositionToCenter(RecyclerView mRecyclerView, int position) {
		//自定义函数，用来将列表滑动到某个位置，使该位置对应的view处于中间
		if(mRecyclerView == null || mRecyclerView.getAdapter() == null){
			return;
		}
		int defaultWidth = mRecyclerView.getWidth();
		int allCount = mRecyclerView.getAdapter().getItemCount();
		if(mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
			int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
			View firstView = linearLayoutManager.findViewByPosition(firstPos);
			if (firstView == null) {
				// Falls back to a child index equal to the adapter position.
				firstView = mRecyclerView.getChildAt(firstPos);
			}
			if(firstView == null) {
				mRecyclerView.smoothScrollToPosition(position);
				return;
			}
			int width = firstView.getWidth();
			//实际距离左边界的距离
			int actualWidth = firstPos * width - firstView.getLeft();

			//目标item中心对齐列表中心时的滚动距离
			int idealActualWidth = (position + 1) * width - defaultWidth / 2 - width / 2;

			// Example: list 1080 wide, items 200, first visible item 2 at left -50: current scroll
			// 450; target 6 needs 7*200-540-100=760, so scroll 310.
			int xRealIdeal = idealActualWidth - actualWidth;

			// Items near the start cannot reach the centre, e.g. with half width 540 and items
			// 200, positions 0 and 1 just scroll to the start.
			if(defaultWidth / 2 > (position + 1) * width) {
				//处于最左边，不用重新定义
				mRecyclerView.smoothScrollToPosition(0);//强制移动到最0
			} else {
				// Likewise, items too close to the end scroll to the end instead of the centre.
				if (defaultWidth / 2 > (allCount - position) * width) {
					//处于最右边，不用重新定义
					mRecyclerView.smoothScrollToPosition(allCount);
				} else {
					//不是左右边界的时候
					mRecyclerView.smoothScrollBy(xRealIdeal, 0);//移动到中心
				}
			}
		}
	}
}
