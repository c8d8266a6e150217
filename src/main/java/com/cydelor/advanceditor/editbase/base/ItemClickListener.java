/*
 * Single-method callback, so a lambda can implement it; it hands back the tapped view, its
 * position and that item's particle data.
 */
package com.cydelor.advanceditor.editbase.base;

import android.view.View;

import com.cydelor.particlelib.bean.ParticleImageEditInfo;

/**
 * Told when a particle item is chosen in the list.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position, ParticleImageEditInfo info);
}
