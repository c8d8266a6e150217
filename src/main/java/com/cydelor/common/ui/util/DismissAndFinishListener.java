/*
 * Click handler that dismisses the given dialog and then finishes its activity; the permission
 * dialog uses it for its cancel button.
 */
package com.cydelor.common.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissAndFinishListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    DismissAndFinishListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
