/*
 * Posted after resources are added. When the queue runs it, it scrolls the particle resource list
 * to the adapter's selected position, or skips if either the adapter or the list is null.
 */
package com.cydelor.advanceditor.photoedit.view;

class ParticleScrollRunnable implements Runnable {
    final ParticleResourceListener parent;

    ParticleScrollRunnable(ParticleResourceListener p) {
        this.parent = p;
    }

    @Override
    public void run() {
        if (parent.particle.resourceAdapter != null && parent.particle.resourceRecycler != null) {
            parent.particle.resourceRecycler.scrollToPosition(parent.particle.resourceAdapter.getSelectedPosition());
        }
    }
}
