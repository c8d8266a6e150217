/*
 * Fills the scan progress bar during a rescan's first animation. Once the value reaches 1, it
 * shows the new-file text and toggles the empty-list message. If the file count changed, it swaps
 * in the new list, clears the selection and releases the player.
 */
package com.cydelor.storyart.music;

import android.animation.ValueAnimator;
import android.view.View;

import com.cydelor.storyart.R;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.music.local.AudioPlayerManager;

import java.util.List;

class ScanAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final LocalAudioListActivity activity;
    final String newFileText;
    final int audioCount;
    final int newCount;
    final List<AudioInfo> newItems;

    ScanAnimationListener(LocalAudioListActivity act, String str, int count, int newCnt, List<AudioInfo> infos) {
        activity = act;
        newFileText = str;
        audioCount = count;
        newCount = newCnt;
        newItems = infos;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        activity.progressView.setProgress(value);
        if (value >= 1f) {
            activity.scanningText.setText(newFileText);
            activity.findViewById(R.id.tv_none).setVisibility(audioCount == 0 ? View.VISIBLE : View.GONE);
            // Replacing the items resets the adapter's selection, so the activity's chosen file
            // and playing audio are cleared to match.
            if (newCount != 0) {
                activity.adapter.setItems(newItems);
                activity.selectedAudio = null;
                AudioPlayerManager.getInstance().release();
            }
        }
    }
}
