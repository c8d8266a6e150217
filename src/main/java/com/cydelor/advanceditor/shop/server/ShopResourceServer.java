/*
 * Fetches one package's thumbnail map from the shop server and parses it into a ThumbMapResponse.
 */
package com.cydelor.advanceditor.shop.server;

import android.content.Context;

import com.cydelor.advanceditor.editbase.network.HttpUtil;
import com.cydelor.advanceditor.shop.server.response.ThumbMapResponse;
import com.cydelor.common.utils.JsonUtils;

import app.shop.api.ShopApi;

/**
 * Client of the shop server's resource endpoints.
 */
public class ShopResourceServer {
    private final Context context;

    public ShopResourceServer(Context context) {
        this.context = context;
    }

    /**
     * Thumbnail URLs of one package: GET {shop host}sweet/ncrnau/shop/thumbs?id=resId, reply
     * {"c":200,"d":[{"id":..,"imgurl":..,"title":..}, ...]}. An empty reply on failure.
     */
    public ThumbMapResponse getThumbMap(int resId) {
        // The reply body is returned directly, so this call blocks and must run off the main
        // thread.
        String json = HttpUtil.httpRequest(context,
                ShopApi.getBaseUrl() + "sweet/ncrnau/shop/thumbs?id=" + resId, null, null);
        ThumbMapResponse response = JsonUtils.fromJson(json, ThumbMapResponse.class);
        // A failed request or parse gives a fresh empty response instead of null, so callers need
        // no null check.
        return response == null ? new ThumbMapResponse() : response;
    }
}
