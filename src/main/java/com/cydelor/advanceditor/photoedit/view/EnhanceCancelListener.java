/*
 * Click handler that cancels the enhance panel. Each click calls handleCancel(-1) on the panel and
 * does nothing else.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class EnhanceCancelListener implements View.OnClickListener {
    final EditorViewEnhance enhanceView;

    EnhanceCancelListener(EditorViewEnhance enhanceView) {
        this.enhanceView = enhanceView;
    }

    @Override
    public void onClick(View v) {
        enhanceView.handleCancel(-1);
    }
}
