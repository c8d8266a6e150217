/*
 * Restarts the dynamic animation of every text display view held by the owner, stopping each one
 * before starting it again.
 */
package com.cydelor.storyart.dynamic;

import com.cydelor.storyart.staticmodel.TextDisplayView;

class ViewRefreshTask implements Runnable {
    final NewDynamicModelView view;
    ViewRefreshTask(NewDynamicModelView _view) {
        view = _view;
    }

    @Override
    public void run() {
        for (TextDisplayView textDisplayView : view.textDisplayViews) {
            textDisplayView.stopDynamicAnimation();
            textDisplayView.startDynamicAnimation();
        }
    }
}
