/*
 * Connects the music adjust view to the music panel's player and selection: a position change
 * pauses and then seeks, play start resumes, cancel replays the stored selection, and choosing a
 * track stores it, plays it and scrolls the list to the local entry's slot.
 */
package com.cydelor.storyart.app.mv;

import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.music.view.MusicAdjustView;

class MusicAdjustListener implements MusicAdjustView.OnMusicAdjustListener {
    final MusicPanal panel;

    MusicAdjustListener(MusicPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onPositionChanged(int position) {
        if (panel.player != null) {
            onPlayEnd();
            // The position arrives in seconds and the player seeks in milliseconds, so 12 becomes
            // 12000.
            panel.player.seekTo(position * 1000);
        }
    }

    @Override
    public void onPlayEnd() {
        if (panel.player != null && panel.player.isPlaying()) {
            panel.player.pause();
        }
    }

    @Override
    public void onPlayStart() {
        if (panel.player != null) {
            panel.player.start();
        }
    }

    @Override
    public void onMusicSelected(MusicItem item) {
        if (item != null) {
            panel.selectedMusic = item;
            // The chosen item takes the list slot of MusicItem.LOCAL, so the scroll below lands on
            // that entry.
            panel.selectedMusic.mPosition = MusicItem.LOCAL.mPosition;
            panel.playMusicPath(panel.selectedMusic.mMusicPath);
            if (panel.musicAdapter != null) {
                panel.musicAdapter.stopAnimation();
            }
            panel.scrollMusicTo(panel.selectedMusic.mPosition);
        }
    }

    @Override
    public void onCancel() {
        // 恢复选择时的选择
        panel.playMusicPath(panel.selectedMusic.mMusicPath);
    }
}
