/*
 * Each click flips the dialog's line4_up view between visible and invisible. Any state other than
 * VISIBLE, including GONE, turns into VISIBLE.
 */
package com.cydelor.storyart.setting;

import android.app.Dialog;
import android.view.View;

import instagram.story.collage.maker.R;

/**
 * 箭头收起/展开
 * 4
 */
final class Line4ToggleListener implements View.OnClickListener {
  final Dialog dialog;

  Line4ToggleListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (dialog.findViewById(R.id.line4_up).getVisibility() == View.VISIBLE) {
      dialog.findViewById(R.id.line4_up).setVisibility(View.INVISIBLE);
    } else {
      dialog.findViewById(R.id.line4_up).setVisibility(View.VISIBLE);
    }
  }
}
