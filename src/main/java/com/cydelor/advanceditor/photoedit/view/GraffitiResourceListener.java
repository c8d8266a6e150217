/*
 * Handles recommended shop packages for category 14 only and ignores empty results. It collects
 * the resource info of each package whose status is not 2. If the graffiti view has no resource
 * adapter yet, the batch is handed to UpdateListRunnable after 300 ms. Otherwise it is added at
 * once and ScrollRunnable is posted to run after the list update.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

import app.shop.model.ResourceStatusChecker;
import shop.recommend.callback.RecommendListener;

import java.util.ArrayList;
import java.util.List;

class GraffitiResourceListener implements RecommendListener {
    final EditorViewGraffiti graffiti;

    GraffitiResourceListener(EditorViewGraffiti g) {
        this.graffiti = g;
    }

    @Override
    public void onResourceResult(List<ShopResourcePackageV2> packageV2s, int category) {
        if (packageV2s == null || packageV2s.isEmpty()) {
            return;
        }
        if (category != 14) {
            return;
        }
        List results = new ArrayList<>();
        for (ShopResourcePackageV2 packageV2 : packageV2s) {
            int status = ResourceStatusChecker.getPackageStatus(graffiti.context, packageV2);
            if (status == 2) continue;
            results.add(packageV2.getResourceInfo());
        }
        if (graffiti.resourceAdapter == null) {
            graffiti.postDelayed(new UpdateListRunnable(this, results, category), 300);
        } else {
            graffiti.resourceAdapter.addResources(results, category);
            graffiti.post(new ScrollRunnable(this));
        }
    }
}
