/*
 * Stores the collage on the surface and creates the crop texture helper only if none exists, so
 * repeated calls reuse one helper until ReleaseCropRunnable clears it.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.util.CropTextureUtil;
import com.cydelor.mediabridgelib.bean.Collage;

class SetCollageRunnable implements Runnable {
    final RenderSurface surface;
    final Collage collage;

    SetCollageRunnable(RenderSurface surface, Collage collage) {
        this.surface = surface;
        this.collage = collage;
    }

    @Override
    public void run() {
        surface.collage = collage;
        if (surface.cropTextureUtil == null) {
            surface.cropTextureUtil = new CropTextureUtil(surface.getContext());
        }
    }
}
