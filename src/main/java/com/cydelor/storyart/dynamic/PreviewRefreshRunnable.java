/*
 * A Runnable whose run calls the model view's checkPlaybackFinished, so the check can be queued as
 * a task.
 */
package com.cydelor.storyart.dynamic;

class PreviewRefreshRunnable implements Runnable {
   final DynamicModelView modelView;

   PreviewRefreshRunnable(DynamicModelView modelView) {
      this.modelView = modelView;
   }

   @Override
   public void run() {
      this.modelView.checkPlaybackFinished();
   }
}
