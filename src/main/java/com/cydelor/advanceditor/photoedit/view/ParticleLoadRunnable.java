/*
 * Deferred step queued by ParticleResourceListener when the particle view had no adapter yet. On
 * run it adds the resources for the given category and scrolls the list to the selected position.
 * Each step checks for null again, so the batch is dropped if the adapter is still missing.
 */
package com.cydelor.advanceditor.photoedit.view;

import java.util.List;

class ParticleLoadRunnable implements Runnable {
    final ParticleResourceListener parent;
    final List list;
    final int index;

    ParticleLoadRunnable(ParticleResourceListener parent, List list, int index) {
        this.parent = parent;
        this.list = list;
        this.index = index;
    }

    @Override
    public void run() {
        if (parent.particle.resourceAdapter != null) {
            parent.particle.resourceAdapter.addShopResources(list, index);
        }
        if (parent.particle.resourceAdapter != null && parent.particle.resourceRecycler != null) {
            parent.particle.resourceRecycler.scrollToPosition(parent.particle.resourceAdapter.getSelectedPosition());
        }
    }
}
