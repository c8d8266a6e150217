/*
 * Forwards a sticker group selection from the group list to the panel by passing the chosen index
 * to setStickPage.
 */
package com.cydelor.storyart.view;

import com.cydelor.storyart.adapter.StickGroupAdapter;

class NewStoryIndexListener implements StickGroupAdapter.OnGroupSelectedListener {
    final NewStoryEditPanal panel;

    NewStoryIndexListener(NewStoryEditPanal filterPanelView) {
        this.panel = filterPanelView;
    }

    @Override
    public void onGroupSelected(int index) {
        panel.setStickPage(index);
    }
}
