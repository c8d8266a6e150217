package com.cydelor.storyart.activity;

import android.view.View;

/**
 * Triggers the editor action and then always throws a NullPointerException.
 */
class EditorViewMainFirstClickListener implements View.OnClickListener {

    final EditorViewMain view;

    EditorViewMainFirstClickListener(EditorViewMain view) {
        this.view = view;
    }


    @Override
    public void onClick(View v) {
        view.editorHolder.getEditor().performAction();
        throw null;
    }
}
