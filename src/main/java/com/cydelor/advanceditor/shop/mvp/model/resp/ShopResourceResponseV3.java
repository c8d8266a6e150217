/*
 * Maps the v3 shop list reply, where the package list is nested under d.shoplist. getShoplist
 * gives the same list type as the v2 reply.
 */
package com.cydelor.advanceditor.shop.mvp.model.resp;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.advanceditor.shop.server.response.ResponseV2;

import java.util.List;

/**
 * Shop list reply, v3 shape: {"c":200,"d":{"shoplist":[package, ...]}}.
 */
public class ShopResourceResponseV3 extends ResponseV2 {
    private Data d;

    static class Data {
        List<ShopResourcePackageV2> shoplist;
    }

    public List<ShopResourcePackageV2> getShoplist() {
        // Returns null both when d is missing and when shoplist is missing.
        return d == null ? null : d.shoplist;
    }
}
