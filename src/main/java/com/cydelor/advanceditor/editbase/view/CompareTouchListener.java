/*
 * Drives the compare button. While a finger is down, the editor shows the original image; lifting
 * or cancelling switches back to the edited image. A stats event is logged in each phase.
 */
package com.cydelor.advanceditor.editbase.view;

import android.view.MotionEvent;
import android.view.View;

import com.cydelor.common.eventcollector.StatOnEvent;

class CompareTouchListener implements View.OnTouchListener {
	final EditorViewBase editorView;
	private long downTime;
	private boolean pressed;

	CompareTouchListener(EditorViewBase editorviewbase) {
		super();
		editorView = editorviewbase;
		downTime = 0;
		pressed = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Returning true for the down event keeps the later events of the gesture coming here,
		// including the up or cancel that restores the edited image.
		case MotionEvent.ACTION_DOWN:
			StatOnEvent.onEvent(editorView.context, "btnDuiBi");
			editorView.setOriginal(true);
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			editorView.setOriginal(false);
			pressed = false;
			StatOnEvent.onEvent(editorView.context, "edit_compare_click");
		}
			break;
		}
		return true;
	}
}
