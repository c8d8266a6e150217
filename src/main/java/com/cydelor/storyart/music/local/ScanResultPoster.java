/*
 * UI-thread runnable that delivers the finished audio list to the scan listener's onLoaded after
 * the cursor has been fully read.
 */
package com.cydelor.storyart.music.local;

import java.util.List;

class ScanResultPoster implements Runnable {
    final AudioCursorCallback owner;
    final List<AudioInfo> results;

    ScanResultPoster(AudioCursorCallback o, List<AudioInfo> infos) {
        owner = o;
        results = infos;
    }

    @Override
    public void run() {
        owner.listener.onLoaded(results);
    }
}
