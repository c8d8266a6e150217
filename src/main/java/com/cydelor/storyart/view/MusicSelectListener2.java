/*
 * Handles a click in the music list: highlights the clicked position, then for the "Local" entry
 * only flags the music as changed, and for any other entry makes it the selected music and plays
 * its path.
 */
package com.cydelor.storyart.view;

import com.cydelor.storyart.adapter.MusicAdapter;
import com.cydelor.storyart.bean.MusicItem;

class MusicSelectListener2 implements MusicAdapter.OnMusicClickListener {

    final NewStoryEditPanal panel;

    MusicSelectListener2(NewStoryEditPanal newStoryEditPanal) {
        this.panel = newStoryEditPanal;
    }

    @Override
    public void onMusicClick(MusicItem item) {
        if (item == null) return;

        String title = item.mMusicName;
        String icon = item.mMusicIcon;
        String path = item.mMusicPath;
        int position = item.mPosition;

        panel.selectMusicItem(position);

        // The entry whose path is the literal "Local" is not played here.
        if ("Local".equals(path)) {
            panel.markMusicChanged();
        } else {
            panel.selectedMusic = item;
            panel.playMusicPath(panel.selectedMusic.mMusicPath);
        }
    }
}
