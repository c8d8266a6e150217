/*
 * Updates the preview duration and starts the video layers after the main composition loads.
 */
package com.cydelor.storyart.dynamic;

/**
 * Runs once the main composition is in: its length now counts for the duration, and the video
 * layers start, since their frames are fitted to the composition's image assets.
 */
class ConfigLoadCallback implements Runnable {
    final NewDynamicModelView view;

    ConfigLoadCallback(NewDynamicModelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Only grows the duration: with 3000 ms set and a 5000 ms composition it becomes 5000, and
        // a 2000 ms composition leaves it at 3000.
        view.duration = Math.max(view.duration, view.getLottieDuration());
        // Without a config no video layer is started.
        if (view.dynamicConfigInfo != null) {
            view.updateVideos(view.dynamicConfigInfo.getLayers());
        }
    }
}
