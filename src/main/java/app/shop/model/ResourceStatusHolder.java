/*
 * Reports status 1 for any package whose id is a key in the shared readyPackages map, ahead of the
 * disk check that otherwise yields 2 or 0.
 */
package app.shop.model;

import android.content.Context;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

import java.util.HashMap;
import java.util.Map;

public class ResourceStatusHolder {
    /**
     * Static maps shared by all instances and keyed by package id; only key presence is read here.
     */
    public static Map<Integer, Object> readyPackages = new HashMap<>();
    public static Map<Integer, Object> pendingPackages = new HashMap<>();
    private Context context = null;

    public ResourceStatusHolder(Context context) {
        this.context = context;
    }

    // Packages tracked in readyPackages report 1; others are checked on disk.
    public int getPackageStatus(Context context, ShopResourcePackageV2 info) {
        if (readyPackages.containsKey(info.getId())) {
            return 1;
        }
        return ResourceStatusChecker.getPackageStatus(context, info);
    }
}
