/*
 * Handles recommended shop packages for category 17 only and ignores empty results. It collects
 * the resource info of each package whose status is not 2. If the particle view's adapter doesn't
 * exist yet, the batch is passed to ParticleLoadRunnable after 300 ms. Otherwise it is added at
 * once and ParticleScrollRunnable is posted to scroll once the list update is processed.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

import app.shop.model.ResourceStatusChecker;
import shop.recommend.callback.RecommendListener;

import java.util.ArrayList;
import java.util.List;

class ParticleResourceListener implements RecommendListener {
    final EditorViewParticle particle;

    ParticleResourceListener(EditorViewParticle p) {
        this.particle = p;
    }

    @Override
    public void onResourceResult(List<ShopResourcePackageV2> packageV2s, int category) {
        if (packageV2s == null || packageV2s.isEmpty()) {
            return;
        }
        if (category != 17) {
            return;
        }
        List results = new ArrayList<>();
        for (ShopResourcePackageV2 packageV2 : packageV2s) {
            int status = ResourceStatusChecker.getPackageStatus(particle.context, packageV2);
            if (status == 2) continue;
            results.add(packageV2.getResourceInfo());
        }
        if (particle.resourceAdapter == null) {
            particle.postDelayed(new ParticleLoadRunnable(this, results, category), 300);
        } else {
            particle.resourceAdapter.addShopResources(results, category);
            particle.post(new ParticleScrollRunnable(this));
        }
    }
}
