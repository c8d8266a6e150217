/*
 * Each click flips the dialog's line5_up view between visible and invisible. Any state other than
 * VISIBLE, including GONE, turns into VISIBLE.
 */
package com.cydelor.storyart.setting;

import android.app.Dialog;
import android.view.View;

import instagram.story.collage.maker.R;

/**
 * 箭头收起/展开
 * 5
 */
final class Line5ToggleListener implements View.OnClickListener {
  final Dialog dialog;

  Line5ToggleListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (dialog.findViewById(R.id.line5_up).getVisibility() == View.VISIBLE) {
      dialog.findViewById(R.id.line5_up).setVisibility(View.INVISIBLE);
    } else {
      dialog.findViewById(R.id.line5_up).setVisibility(View.VISIBLE);
    }
  }
}
