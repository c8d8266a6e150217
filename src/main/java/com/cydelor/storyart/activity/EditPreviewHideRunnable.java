/*
 * Posted to run on EditPreviewActivity. It hides the loading view and reveals the iv_background
 * view inside the preview layout, skipping whichever of the two views is still null.
 */
package com.cydelor.storyart.activity;

import android.view.View;

import com.cydelor.storyart.R;

class EditPreviewHideRunnable implements Runnable {
    final EditPreviewActivity activity;

    EditPreviewHideRunnable(EditPreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        if (activity.previewLayout != null) {
            activity.previewLayout.findViewById(R.id.iv_background).setVisibility(View.VISIBLE);
        }
    }

}
