/*
 * UI-thread runnable that reports progress 100 to the scan listener when the query finds no rows.
 */
package com.cydelor.storyart.music.local;

class ScanCompleteNotifier implements Runnable {
    final AudioCursorCallback owner;
    
    ScanCompleteNotifier(AudioCursorCallback o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.listener.onProgress(100f);
    }
}
