/*
 * Forwards a tap on a sticker group to the panel, which shows the matching pager page.
 */
package com.cydelor.storyart.view;

import com.cydelor.storyart.adapter.StickGroupAdapter;

class PanelProgressListener implements StickGroupAdapter.OnGroupSelectedListener {
    final StoryEditPanal panel;
    PanelProgressListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onGroupSelected(int position) {
        this.panel.setViewPagerPage(position);
    }
}
