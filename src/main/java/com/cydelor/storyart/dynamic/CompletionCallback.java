/*
 * Hands a video layer's completion to the view.
 */
package com.cydelor.storyart.dynamic;

/**
 * Posted when a video layer completes; the preview finishes or loops once every layer has stopped.
 */
class CompletionCallback implements Runnable {
    final NewDynamicModelView view;

    CompletionCallback(NewDynamicModelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The view decides whether every layer has now stopped.
        view.onPlaybackCompleted();
    }
}
