/*
 * Runs on the main thread after RevertFragmentTask and sets the before and after views. When the
 * revert returned zero or less, the after view is disabled. The before view takes clicks only
 * while the engine still holds at least one fragment.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import com.cydelor.advanceditor.photoedit.R;

class RevertButtonsUpdate implements Runnable {

    final RevertFragmentTask task;

    final int remainingFragments;

    RevertButtonsUpdate(RevertFragmentTask task, int remainingFragments) {
        this.task = task;
        this.remainingFragments = remainingFragments;
    }

    @Override
    public void run() {
        if (this.remainingFragments <= 0) {
            this.task.renderer.afterView.setImageResource(R.drawable.adedit_editor_next_enable);
            this.task.renderer.afterView.setClickable(false);
        }
        // Reads the engine's live count at the time this step runs, not a value passed in.
        if (this.task.renderer.particleEngine.getParticleFragmentSize() <= 0) {
            this.task.renderer.beforeView.setImageResource(R.drawable.adedit_editor_previous_enable);
            this.task.renderer.beforeView.setClickable(false);
        } else {
            this.task.renderer.beforeView.setImageResource(R.drawable.adedit_editor_previous_select);
            this.task.renderer.beforeView.setClickable(true);
        }
    }
}
