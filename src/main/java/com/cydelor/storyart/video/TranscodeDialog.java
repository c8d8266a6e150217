/*
 * Reuses SavingDialog and calls its initViews from the constructor, so the views exist before the
 * dialog is shown.
 */
package com.cydelor.storyart.video;

import android.content.Context;

/**
 * Progress dialog shown while VideoEditActity transcodes the clip; its cancel button goes to the
 * cancel listener. Ready to use once constructed.
 */
public class TranscodeDialog extends SavingDialog {
    public TranscodeDialog(Context context) {
        super(context);
        initViews(context);
    }
}
