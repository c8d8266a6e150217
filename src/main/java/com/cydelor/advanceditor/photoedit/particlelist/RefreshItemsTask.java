/*
 * Runnable that the adapter posts through its Activity so that notifyDataSetChanged runs on the UI
 * thread.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

class RefreshItemsTask implements Runnable {

    final ParticleAdapter adapter;

    RefreshItemsTask(ParticleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
