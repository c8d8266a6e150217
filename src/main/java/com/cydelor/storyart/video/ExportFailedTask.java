/*
 * Runnable for a failed export: it resumes playback when re-editing, closes and clears the
 * transcode dialog, shows a centered toast for paths ending in 3gp, and hands selectedFilter back
 * to onFilterSelected.
 */
package com.cydelor.storyart.video;

import android.view.Gravity;
import android.widget.Toast;

import com.cydelor.storyart.R;

class ExportFailedTask implements Runnable {
    final VideoEditActity activity;

    ExportFailedTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        if (activity.isReedit) {
            activity.playVideo();
        }

        if (activity.transcodeDialog != null && activity.transcodeDialog.isShowing()) {
            activity.transcodeDialog.dismiss();
            // Nulling the field makes a later run fail the null check and skip the dismiss step.
            activity.transcodeDialog = null;
        }
        if (activity.videoPath.endsWith("3gp")) {
            Toast toast = Toast.makeText(activity, R.string.video_format_not_supported, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        activity.onFilterSelected(activity.selectedFilter);
    }
}
