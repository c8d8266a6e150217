package com.cydelor.storyart.activity;

import android.view.View;

/**
 * Triggers the editor action: the edit is confirmed through the view.
 */
class EditorViewMainSecondClickListener implements View.OnClickListener {

    final EditorViewMain view;


    EditorViewMainSecondClickListener(EditorViewMain view) {
        this.view = view;
    }


    @Override
    public void onClick(View v) {
        view.confirmEdit();
    }
}
