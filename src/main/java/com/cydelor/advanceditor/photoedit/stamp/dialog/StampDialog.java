package com.cydelor.advanceditor.photoedit.stamp.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the stamp panel's dialogs.
 */
public class StampDialog extends Dialog {

    protected StampDialog(Context context) {
        super(context);
    }

}
