/*
 * Shows the file-save-failed toast in the particle panel's context. ParticleBitmapCallback posts
 * it when the rendered bitmap is null or recycled.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.editbase.network.ToastUtil;
import com.cydelor.advanceditor.photoedit.R;

class ShowSaveFailedRunnable implements Runnable {

    final ParticleBitmapCallback outer;

    ShowSaveFailedRunnable(ParticleBitmapCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastUtil.showToast(outer.particle.context, R.string.adedit_file_save_failed);
    }
}
