/*
 * Wraps AlertDialog.Builder: the left text becomes the negative button and the right text the
 * positive one. Each tap is forwarded to a View.OnClickListener, with the tapped button as its
 * view. Callers show the returned dialog themselves.
 */
package com.cydelor.common.base.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds a message dialog with up to two buttons; a null text leaves that part out. The dialog is
 * returned unshown.
 */
public class CustomDialogFactory {

    public static Dialog create(Context context, String title, String message, String leftText,
                                String rightText, View.OnClickListener leftListener,
                                View.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (leftText != null) {
            builder.setNegativeButton(leftText, forward(leftListener));
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, forward(rightListener));
        }
        return builder.create();
    }

    /** Hands a button tap on to the view listener with the tapped button; the dialog then closes. */
    private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return (dialog, which) -> {
            if (listener != null) {
                // The cast holds because create only builds AlertDialogs. getButton(which) turns
                // the button index into the Button view that the listener receives.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
