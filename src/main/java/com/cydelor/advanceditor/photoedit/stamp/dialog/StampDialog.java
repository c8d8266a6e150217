package com.cydelor.advanceditor.photoedit.stamp.dialog;

import android.app.Dialog;

public class StampDialog extends Dialog {

    protected StampDialog() {
        super(null);
    }

}
