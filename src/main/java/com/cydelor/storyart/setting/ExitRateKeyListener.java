/*
 * Key handler for a dialog. Back asks billingManager to hide, dismisses the stored dialog and
 * returns false, so the event is not marked consumed. Every other key returns true and is
 * swallowed. Both the down and the up event of a key arrive here.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitRateKeyListener implements DialogInterface.OnKeyListener {
    final Activity activity;
    final Dialog dialog;

    ExitRateKeyListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LikeAppDialog.billingManager.hide(activity);
            this.dialog.dismiss();
            return false;
        } else {
            return true;
        }
    }
}
