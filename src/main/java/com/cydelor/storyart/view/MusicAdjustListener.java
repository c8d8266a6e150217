/*
 * Handles music adjust view callbacks by driving the panel's shared MediaPlayer and selected
 * music. Each playback callback does nothing when the player is null; a position change pauses
 * before seeking, and selecting or cancelling replays the selected music path and shows the
 * preview again.
 */
package com.cydelor.storyart.view;

import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.common.toast.LogUtil2;
import com.cydelor.storyart.music.view.MusicAdjustView;

class MusicAdjustListener implements MusicAdjustView.OnMusicAdjustListener {

    final NewStoryEditPanal panel;

    MusicAdjustListener(NewStoryEditPanal newStoryEditPanal) {
        this.panel = newStoryEditPanal;
    }

    @Override
    public void onPositionChanged(int position) {
        LogUtil2.logError("NewStoryEditPanal", "音乐开始截取位置(s):" + position);
        // position is in seconds while seekTo takes milliseconds, so 12 becomes 12000.
        if (panel.mediaPlayer == null) return;
        // Pauses any playback first; playback resumes only through onPlayStart.
        onPlayEnd();
        panel.mediaPlayer.seekTo(position * 1000);
    }

    @Override
    public void onPlayEnd() {
        if (panel.mediaPlayer == null) return;

        if (panel.mediaPlayer.isPlaying()) {
            panel.mediaPlayer.pause();
        }
    }

    @Override
    public void onPlayStart() {
        if (panel.mediaPlayer == null) return;

        panel.mediaPlayer.start();
    }

    @Override
    public void onMusicSelected(MusicItem musicItem) {
        if (musicItem != null) {
            panel.selectedMusic = musicItem;
            // The chosen item takes the list position held by MusicItem.LOCAL, and the list is
            // centred on that position.
            panel.selectedMusic.mPosition = MusicItem.LOCAL.mPosition;
            panel.playMusicPath(panel.selectedMusic.mMusicPath);

            if (panel.musicAdapter != null) {
                panel.musicAdapter.stopAnimation();
            }
            panel.centerMusicItem(panel.selectedMusic.mPosition);
        }
        // Runs even when musicItem is null, so the preview always comes back.
        panel.setPreviewVisible(true);
    }

    @Override
    public void onCancel() {
        // Expects selectedMusic to have been set; replays its path.
        panel.playMusicPath(panel.selectedMusic.mMusicPath);
        panel.setPreviewVisible(true);
    }
}
