/*
 * Handles the particle panel's save click. It logs a save event for each particle path in use and
 * sorts the paths by share type: types 2 and 3 need a store unlock, type 1 a single download. With
 * neither, or with no resource manager, it confirms at once. Otherwise it unlocks or downloads
 * through the resource manager when the resource listener permits, and confirms straight away when
 * it does not.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.common.eventcollector.StatOnEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ParticleSaveClickListener implements View.OnClickListener {

    final EditorViewParticle particle;

    ParticleSaveClickListener(EditorViewParticle particle) {
        this.particle = particle;
    }

    @Override
    public void onClick(View v) {
        // Without a particle engine there is no path list to check, so the click is ignored.
        if (particle.particleEngine == null) {
            return;
        }

        List<String> list = particle.particleEngine.getPathList();

        boolean fromStore = false;
        boolean singleFlag = false;
        String singleName = null;
        int count = 0;
        if (list != null) {
            for (String name : list) {
                Map<String, String> params = new HashMap<>();
                params.put("category", ResourceEventCollector.getCategoryName(17));
                params.put("particle", name);
                StatOnEvent.onEvent(particle.context,
                        "editpage_resource_save", params);

                int type = ResourceOrderUtils.getShareType(17, name);
                if (type == 2 || type == 3) {
                    fromStore = true;
                    particle.shareTypeMap.put(name, type);
                    count++;
                }

                // With several type 1 names only the last is kept. For example, the list [a, b]
                // leaves b as the download.
                if (type == 1) {
                    singleFlag = true;
                    singleName = name;
                }
            }
        }

        // && binds before ||, so the test reads: (no store resource and no single resource) or no
        // resource manager.
        if (!fromStore && !singleFlag || particle.resourceAdapter.getResourceManager() == null) {
            particle.confirmParticle();
            return;
        }

        ParticleLoadCallback listener = new ParticleLoadCallback(this, singleFlag, singleName);

        // Store resources take priority over a single download. The download branch runs only when
        // no path needs unlocking.
        if (fromStore) {
            if (particle.resourceListener.canUse(particle.editMode, 2)) {
                // Passes true when two or more store resources are used. For example, two type 2
                // particles give count 2.
                particle.resourceAdapter.getResourceManager().loadResources(count >= 2, listener);
            } else {
                particle.confirmParticle();
            }
            return;
        }

        if (particle.resourceListener.canUse(particle.editMode, 1)) {
            particle.resourceAdapter.getResourceManager().download(new ResourceInfo(17, singleName), listener);
        } else {
            particle.confirmParticle();
        }
    }
}
