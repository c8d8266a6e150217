/*
 * Restarts the owner's editor, then clears the cancel flag on the owner activity's model view.
 */
package com.cydelor.storyart.activity;

class CancelResetTask implements Runnable {
    final EditSaveCallback owner;

    CancelResetTask(EditSaveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.restartEditor();
        owner.activity.modelView.setIsCancel(false);
    }
}
