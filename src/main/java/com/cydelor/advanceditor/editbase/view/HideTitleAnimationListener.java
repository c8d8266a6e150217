/*
 * Animation listener that sets the editor's title to GONE when the animation ends, so the title
 * stays hidden after sliding out; start and repeat are ignored.
 */
package com.cydelor.advanceditor.editbase.view;

import android.view.View;
import android.view.animation.Animation;

class HideTitleAnimationListener implements Animation.AnimationListener {
	final EditorViewBase editorView;

	HideTitleAnimationListener(EditorViewBase editorviewbase) {
		super();
		editorView = editorviewbase;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		editorView.titleText.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
