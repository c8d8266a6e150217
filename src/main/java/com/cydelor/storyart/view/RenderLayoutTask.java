/*
 * Marks the RenderLayout ready to render, then applies only the first queued parameter change and
 * clears the queue.
 */
package com.cydelor.storyart.view;

class RenderLayoutTask implements Runnable {

    final RenderLayout layout;

    RenderLayoutTask(RenderLayout renderLayout) {
        layout = renderLayout;
    }

    @Override
    public void run() {
        layout.renderReady = true;
        // E.g. with three queued changes, only the one at index 0 is applied and the other two are
        // dropped.
        if (layout.pendingParams != null && layout.pendingParams.size() > 0) {
            layout.onParamsChanged(layout.pendingParams.get(0));
            layout.pendingParams.clear();
        }
    }
}
