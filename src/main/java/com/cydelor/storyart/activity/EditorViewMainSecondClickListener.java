package com.cydelor.storyart.activity;

import android.view.View;

/**
 * Triggers the editor action and then always throws a NullPointerException.
 */
class EditorViewMainSecondClickListener implements View.OnClickListener {

    final EditorViewMain view;


    EditorViewMainSecondClickListener(EditorViewMain view) {
        this.view = view;
    }


    @Override
    public void onClick(View v) {
        view.editorHolder.getEditor().performAction();
        throw null;
    }
}
