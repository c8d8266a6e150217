/*
 * Inflates commonui_alert_dialog into a Dialog using the Theme_dialog style from the ui R, fills
 * in the message and wires both buttons. A button without a listener gets one shared listener that
 * dismisses the dialog.
 */
package com.cydelor.common.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cydelor.common.ui.R;

/**
 * Message dialog (commonui_alert_dialog) with a confirm and a cancel button, ids
 * alter_dialog_main_text / alter_dialog_confirm / alter_dialog_cancel. A null message keeps the
 * layout's text; a null listener makes its button just close the dialog. Callers show it.
 */
public class AlertDialogHelper {

    public static Dialog createAlertDialog(Activity activity, String message,
                                           View.OnClickListener confirmListener,
                                           View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.commonui_alert_dialog);
        if (message != null) {
            ((TextView) dialog.findViewById(R.id.alter_dialog_main_text)).setText(message);
        }
        View.OnClickListener dismiss = new DismissListener(dialog);
        // A given listener replaces the dismissing one, so it must dismiss the dialog itself if
        // the dialog should close.
        dialog.findViewById(R.id.alter_dialog_confirm)
                .setOnClickListener(confirmListener != null ? confirmListener : dismiss);
        dialog.findViewById(R.id.alter_dialog_cancel)
                .setOnClickListener(cancelListener != null ? cancelListener : dismiss);
        return dialog;
    }

    /**
     * The same dialog, for a yes/no question.
     */
    public static Dialog createConfirmDialog(Activity activity, String message,
                                             View.OnClickListener confirmListener,
                                             View.OnClickListener cancelListener) {
        // Same layout, behaviour and result as createAlertDialog.
        return createAlertDialog(activity, message, confirmListener, cancelListener);
    }

    /**
     * Holds the dialog it closes; one instance serves both buttons.
     */
    private static class DismissListener implements View.OnClickListener {
        final Dialog dialog;

        DismissListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
