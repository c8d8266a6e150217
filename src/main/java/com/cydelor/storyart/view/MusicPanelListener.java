/*
 * Connects the music trim view to the panel's player and music list. Moving the start point pauses
 * and then seeks. Play-start and play-end resume or pause. Choosing an item makes it the selected
 * music, plays it and scrolls the list to it. Cancelling replays the music that was already
 * selected. Selecting and cancelling both show the preview again.
 */
package com.cydelor.storyart.view;

import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.common.toast.LogUtil2;
import com.cydelor.storyart.music.view.MusicAdjustView;

class MusicPanelListener implements MusicAdjustView.OnMusicAdjustListener {
    final StoryEditPanal panel;
    MusicPanelListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onPositionChanged(int seconds) {
        LogUtil2.logError("StoryEditPanal", "音乐开始截取位置(s):" + seconds);
        if (this.panel.musicPlayer != null) {
            // Playback is paused first, so seeking does not leave it running. Playback resumes
            // only when onPlayStart is called.
            this.onPlayEnd();
            // Seconds become milliseconds. For example, 12 s seeks to 12000.
            this.panel.musicPlayer.seekTo(seconds * 1000);
        }
    }

    @Override
    public void onPlayEnd() {
        // Pausing is skipped when the player is missing or not playing.
        if (this.panel.musicPlayer != null && this.panel.musicPlayer.isPlaying()) {
            this.panel.musicPlayer.pause();
        }
    }

    @Override
    public void onPlayStart() {
        if (this.panel.musicPlayer != null) {
            this.panel.musicPlayer.start();
        }
    }

    @Override
    public void onMusicSelected(MusicItem item) {
        if (item != null) {
            this.panel.selectedMusic = item;
            // The chosen item takes LOCAL's list position, so the scroll below goes to that entry.
            this.panel.selectedMusic.mPosition = MusicItem.LOCAL.mPosition;
            this.panel.playMusic(this.panel.selectedMusic.mMusicPath);
            if (this.panel.musicAdapter != null) {
                this.panel.musicAdapter.stopAnimation();
            }

            this.panel.scrollMusicToItem(this.panel.selectedMusic.mPosition);
        }

        // The preview is shown again even when the item is null.
        this.panel.setPreviewVisible(true);
    }

    @Override
    public void onCancel() {
        // selectedMusic must be non-null here, because its path is read without a check.
        this.panel.playMusic(this.panel.selectedMusic.mMusicPath);
        this.panel.setPreviewVisible(true);
    }
}
