/*
 * When run, sets the owner activity's progress dialog to progress times 100, truncated; for
 * example, 0.5 gives 50.
 */
package com.cydelor.storyart.activity;

class ProgressUpdater implements Runnable {
    final EditSaveCallback owner;
    final float progress;

    ProgressUpdater(EditSaveCallback owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.activity.progressDialog.updateProgress((int) (progress * 100f));
    }
}
