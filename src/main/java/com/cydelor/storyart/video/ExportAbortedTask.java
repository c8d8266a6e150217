/*
 * Runnable for an aborted export: it resumes playback when re-editing, closes the loading dialog
 * if it is showing, shows a centered toast for paths ending in 3gp, and hands selectedFilter back
 * to onFilterSelected.
 */
package com.cydelor.storyart.video;

import android.view.Gravity;
import android.widget.Toast;

import com.cydelor.storyart.R;

class ExportAbortedTask implements Runnable {
    final VideoEditActity activity;

    ExportAbortedTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        if (activity.isReedit) {
            activity.playVideo();
        }
        // The dialog is dismissed only while showing, and the field is kept, unlike
        // ExportFailedTask, which clears transcodeDialog.
        if (activity.mLoadingDialog != null) {
            if (activity.mLoadingDialog.isShowing()) {
                activity.mLoadingDialog.dismiss();
            }
        }

        if (activity.videoPath.endsWith("3gp")) {
            Toast toast = Toast.makeText(activity, R.string.video_format_not_supported, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        activity.onFilterSelected(activity.selectedFilter);
    }
}
