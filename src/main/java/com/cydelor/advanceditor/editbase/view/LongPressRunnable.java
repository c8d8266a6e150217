/*
 * Runnable that calls onLongPress on its ScaledDisplayView; it is posted after a short tap.
 */
package com.cydelor.advanceditor.editbase.view;

class LongPressRunnable implements Runnable {
	final ScaledDisplayView scaledView;

	LongPressRunnable(ScaledDisplayView scaleddisplayview) {
		super();
		scaledView = scaleddisplayview;
	}

	@Override
	public void run() {
		scaledView.onLongPress();
	}
}
