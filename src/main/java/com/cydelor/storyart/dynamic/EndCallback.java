/*
 * Hands a Lottie layer's end to the view.
 */
package com.cydelor.storyart.dynamic;

/**
 * Posted when a Lottie layer ends; the preview finishes or loops once every layer has stopped.
 */
class EndCallback implements Runnable {
    final NewDynamicModelView view;

    EndCallback(NewDynamicModelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The view checks whether every layer has stopped.
        view.onPlaybackCompleted();
    }
}
