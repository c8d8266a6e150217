/*
 * Reports a view's size to a callback after layout passes.
 */
package com.melnetor.gallery.util;

import android.view.View;
import android.view.ViewTreeObserver;

final class ViewSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final View view;
	final ViewUtils.Call callback;

	ViewSizeLayoutListener(View view, ViewUtils.Call callback) {
		this.view = view;
		this.callback = callback;
	}

	@Override
	public void onGlobalLayout() {
		int height = view.getHeight();
		int width = view.getWidth();
		// Removes itself only after a non-zero size, so the callback may get 0,0 several times
		// before a real size arrives.
		if (height != 0 || width != 0) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		if (callback != null) {
			callback.success(width, height);
		}
	}


}
