/*
 * UI-thread runnable that carries one progress fraction from the cursor loop to the scan
 * listener's onProgress.
 */
package com.cydelor.storyart.music.local;

class ScanProgressPoster implements Runnable {
    final AudioCursorCallback owner;
    final float progress;

    ScanProgressPoster(AudioCursorCallback o, float pg) {
        owner = o;
        progress = pg;
    }

    @Override
    public void run() {
        owner.listener.onProgress(progress);
    }
}
