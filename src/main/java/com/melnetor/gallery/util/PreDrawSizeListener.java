/*
 * Reports a view's size to a callback just before drawing.
 */
package com.melnetor.gallery.util;

import android.view.View;
import android.view.ViewTreeObserver;

final class PreDrawSizeListener implements ViewTreeObserver.OnPreDrawListener {

	final View view;
	final ViewUtils.Call callback;

	PreDrawSizeListener(View view, ViewUtils.Call callback) {
		this.view = view;
		this.callback = callback;
	}

	@Override
	public boolean onPreDraw() {
		int height = view.getHeight();
		int width = view.getWidth();
		// Stays registered while both sizes are zero, so the callback may first get 0,0 and only
		// stops after a non-zero size.
		if (height != 0 || width != 0) {
			view.getViewTreeObserver().removeOnPreDrawListener(this);
		}
		if (callback != null) {
			callback.success(width, height);
		}
		// Returning false cancels the current draw pass on each call.
		return false;
	}
}
