/*
 * Runs on the main thread after RemoveFragmentTask removes a particle fragment, and sets the
 * before and after views from the fragment counts.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import com.cydelor.advanceditor.photoedit.R;

class FragmentButtonsUpdate implements Runnable {

    final RemoveFragmentTask task;

    final int sizeBefore;

    final int sizeAfter;

    FragmentButtonsUpdate(RemoveFragmentTask task, int sizeBefore, int sizeAfter) {
        this.task = task;
        this.sizeBefore = sizeBefore;
        this.sizeAfter = sizeAfter;
    }

    @Override
    public void run() {
        // When the engine holds no fragments, the before view gets the previous_enable image and
        // stops taking clicks.
        if (this.task.renderer.particleEngine.getParticleFragmentSize() <= 0) {
            this.task.renderer.beforeView.setImageResource(R.drawable.adedit_editor_previous_enable);
            this.task.renderer.beforeView.setClickable(false);
        }
        // A drop in the count, for example from 3 to 2, means a fragment was removed, so the after
        // view gets next_select and takes clicks again.
        if (this.sizeBefore > this.sizeAfter) {
            this.task.renderer.afterView.setImageResource(R.drawable.adedit_editor_next_select);
            this.task.renderer.afterView.setClickable(true);
        }
    }
}
