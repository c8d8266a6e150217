/*
 * Forwards a tap on the control view's cancel button to the owner's listener. The field is read at
 * click time, so a listener set after this object was created still receives the tap.
 */
package com.cydelor.storyart.staticmodel;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {

    final ControlView owner;

    CancelButtonListener(ControlView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a ControlViewListener is set.
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
