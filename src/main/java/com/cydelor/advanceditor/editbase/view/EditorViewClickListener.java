/*
 * Click listener bound to an EditorViewBase; its onClick does nothing.
 */
package com.cydelor.advanceditor.editbase.view;

import android.view.View;

class EditorViewClickListener implements View.OnClickListener {
	final EditorViewBase editorView;

	EditorViewClickListener(EditorViewBase editorviewbase) {
		super();
		editorView = editorviewbase;
	}

	@Override
	public void onClick(View v) {
	}
}
