/*
 * Handles a tap on an entry in the music list. The panel always selects the tapped position. An
 * entry whose path is "Local" marks the music as edited. Any other entry becomes the selected
 * music and starts playing.
 */
package com.cydelor.storyart.view;

import com.cydelor.storyart.adapter.MusicAdapter;
import com.cydelor.storyart.bean.MusicItem;

class MusicSelectListener implements MusicAdapter.OnMusicClickListener {
    final StoryEditPanal panel;
    MusicSelectListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onMusicClick(MusicItem item) {
        // A null item is ignored, and the panel's selection does not change.
        if (item == null) {
            return;
        }
        String musicName = item.mMusicName;
        String musicIcon = item.mMusicIcon;
        String musicPath = item.mMusicPath;
        int position = item.mPosition;
        this.panel.selectMusic(position);
        // The literal "Local" path marks the local-music entry. Its path is not played, and
        // selectedMusic is left as it was.
        if ("Local".equals(musicPath)) {
            this.panel.markMusicEdited();
        } else {
            this.panel.selectedMusic = item;
            this.panel.playMusic(this.panel.selectedMusic.mMusicPath);
        }

    }
}
