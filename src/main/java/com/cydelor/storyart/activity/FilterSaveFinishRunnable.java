/*
 * Runs on the UI thread once FilterSaveBitmapRunnable has finished and passes that task's output
 * path to onBitmapSaved.
 */
package com.cydelor.storyart.activity;

class FilterSaveFinishRunnable implements Runnable {
    final FilterSaveBitmapRunnable task;


    FilterSaveFinishRunnable(FilterSaveBitmapRunnable task) {
        this.task = task;
    }


    @Override
    public void run() {
        task.activity.onBitmapSaved(task.path);
    }

}
