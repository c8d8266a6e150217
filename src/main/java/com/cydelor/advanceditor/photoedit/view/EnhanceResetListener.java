/*
 * Click handler bound to one enhance panel. Each click calls that panel's onBeforeConfirm, and the
 * listener keeps no other state.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class EnhanceResetListener implements View.OnClickListener {
    final EditorViewEnhance enhanceView;

    EnhanceResetListener(EditorViewEnhance enhanceView) {
        this.enhanceView = enhanceView;
    }

    @Override
    public void onClick(View v) {
        enhanceView.onBeforeConfirm();
    }
}
