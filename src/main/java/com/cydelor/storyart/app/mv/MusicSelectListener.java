/*
 * Handles a tap in the music list: aligns the list on the tapped item, then either enters adjust
 * mode for the local import entry or makes the item the selection and plays it, and in both cases
 * tracks the click.
 */
package com.cydelor.storyart.app.mv;

import com.cydelor.storyart.adapter.MusicAdapter;
import com.cydelor.storyart.bean.MusicItem;

class MusicSelectListener implements MusicAdapter.OnMusicClickListener {
    final MusicPanal panel;

    MusicSelectListener(MusicPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onMusicClick(MusicItem item) {
        if (item == null) {
            return;
        }

        panel.alignScroll(item.mPosition);

        if ("Local".equals(item.mMusicPath)) {
            // 本地导入，进入微调界面
            panel.markAdjusting();
        } else {
            panel.selectedMusic = item;
            panel.playMusicPath(panel.selectedMusic.mMusicPath);
        }
        panel.trackMusicClick(item);
    }
}
