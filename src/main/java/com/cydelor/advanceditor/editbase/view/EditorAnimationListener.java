/*
 * Animation listener that makes the editor's top and bottom panels visible when an animation
 * starts, skipping either panel if it is null.
 */
package com.cydelor.advanceditor.editbase.view;

import android.view.View;
import android.view.animation.Animation;

import com.cydelor.advanceditor.editbase.base.SimpleAnimationListener;

class EditorAnimationListener extends SimpleAnimationListener {
	final EditorViewBase editorView;

	EditorAnimationListener(EditorViewBase editorviewbase) {
		super();
		editorView = editorviewbase;
	}

	@Override
	public void onAnimationStart(Animation animation) {
        if (editorView.topPanel != null) {
        	editorView.topPanel.setVisibility(View.VISIBLE);
		}        
        if (editorView.bottomPanel != null) {
        	editorView.bottomPanel.setVisibility(View.VISIBLE);
		}        
	}	
}
