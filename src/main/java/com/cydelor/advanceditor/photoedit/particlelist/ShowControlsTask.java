/*
 * Runs on the main thread for action 4. It makes the before and after views visible, with the
 * before view clickable under previous_select and the after view not clickable under next_enable.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import android.view.View;

import com.cydelor.advanceditor.photoedit.R;

class ShowControlsTask implements Runnable {

    final ParticleActionTask task;

    ShowControlsTask(ParticleActionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.renderer.beforeView.setVisibility(View.VISIBLE);
        this.task.renderer.afterView.setVisibility(View.VISIBLE);
        this.task.renderer.beforeView.setImageResource(R.drawable.adedit_editor_previous_select);
        this.task.renderer.beforeView.setClickable(true);
        this.task.renderer.afterView.setImageResource(R.drawable.adedit_editor_next_enable);
        this.task.renderer.afterView.setClickable(false);
    }
}
