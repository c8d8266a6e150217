/*
 * Maps the v2 shop list reply, where d is the package list itself. getShoplist returns it as
 * parsed, or null when the field is missing.
 */
package com.cydelor.advanceditor.shop.mvp.model.resp;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.advanceditor.shop.server.response.ResponseV2;

import java.util.List;

/**
 * Shop list reply, v2 shape: {"c":200,"d":[package, ...]}.
 */
public class ShopResourceResponseV2 extends ResponseV2 {
    private List<ShopResourcePackageV2> d;

    public List<ShopResourcePackageV2> getShoplist() {
        return d;
    }
}
