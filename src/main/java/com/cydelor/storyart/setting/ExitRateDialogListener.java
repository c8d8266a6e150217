/*
 * Click handler that calls LikeAppDialog.billingManager.hide for the activity and then dismisses
 * the dialog, the same steps ExitRateKeyListener runs on the back key.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class ExitRateDialogListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    ExitRateDialogListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LikeAppDialog.billingManager.hide(activity);
        dialog.dismiss();
    }
}
