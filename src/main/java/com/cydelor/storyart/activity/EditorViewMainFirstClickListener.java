package com.cydelor.storyart.activity;

import android.view.View;

/**
 * Triggers the editor action: the edit is confirmed through the view.
 */
class EditorViewMainFirstClickListener implements View.OnClickListener {

    final EditorViewMain view;

    EditorViewMainFirstClickListener(EditorViewMain view) {
        this.view = view;
    }


    @Override
    public void onClick(View v) {
        view.confirmEdit();
    }
}
