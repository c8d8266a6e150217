/*
 * Runs on the UI thread to show a progress fraction on the export dialog as a whole percent,
 * truncating, so 0.456 shows 45.
 */
package com.cydelor.storyart.dynamic;

class ProgressRunnable implements Runnable {
    final SaveActionListener listener;
    final float progress;

    ProgressRunnable(SaveActionListener listener, float progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.manager.exportDialog.updateProgress((int) (progress * 100.f));
    }
}
