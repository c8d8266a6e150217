/*
 * Posted on the manager's handler; turns a progress fraction into a whole percent for the save
 * dialog, for example 0.456 becomes 45.
 */
package com.cydelor.storyart.video;

class ExportProgressRunnable implements Runnable {
    final float progress;
    final SaveActionListener host;

    ExportProgressRunnable(SaveActionListener host, float progress) {
        this.host = host;
        this.progress = progress;
    }

    @Override
    public void run() {
        host.owner.dialog.updateProgress((int) (progress * 100f));
    }
}
