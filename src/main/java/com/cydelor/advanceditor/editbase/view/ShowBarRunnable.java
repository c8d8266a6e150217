/*
 * Runnable posted by scheduleAutoHide; it plays the title's push-out animation only if the title
 * is still visible when it runs.
 */
package com.cydelor.advanceditor.editbase.view;

import android.view.View;

class ShowBarRunnable implements Runnable {
	final EditorViewBase editorView;

	ShowBarRunnable(EditorViewBase editorviewbase) {
		super();
		editorView = editorviewbase;
	}

	@Override
	public void run() {
		if (editorView.titleText.getVisibility() == View.VISIBLE) {
			editorView.playPushOutAnimation();
		}
	}
}
