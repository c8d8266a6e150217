/*
 * Holds its EditPreviewActivity and finishes it on any click, whatever view the listener is
 * attached to.
 */
package com.cydelor.storyart.activity;

import android.view.View;

/**
 * A tap on the preview closes it.
 */
class PreviewClickListener implements View.OnClickListener {
    final EditPreviewActivity activity;

    PreviewClickListener(EditPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
