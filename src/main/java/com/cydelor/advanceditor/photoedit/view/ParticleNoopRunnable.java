/*
 * Runnable that holds the draw callback that posted it; its run method performs no work.
 */
package com.cydelor.advanceditor.photoedit.view;

class ParticleNoopRunnable implements Runnable {
    final ParticleDataCallback owner;

    ParticleNoopRunnable(ParticleDataCallback c) {
        this.owner = c;
    }

    @Override
    public void run() {
    }
}
