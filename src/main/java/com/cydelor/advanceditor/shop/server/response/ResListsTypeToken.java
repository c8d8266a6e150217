/*
 * Gson type token for List<ResourcePackage>, so ResListsResponse gets typed elements back from
 * fromJson rather than generic maps.
 */
package com.cydelor.advanceditor.shop.server.response;

import com.google.gson.reflect.TypeToken;
import com.cydelor.advanceditor.shop.model.ResourcePackage;

import java.util.List;

class ResListsTypeToken extends TypeToken<List<ResourcePackage>> {
    final ResListsResponse response;

    ResListsTypeToken(ResListsResponse resListsResponse) {
        this.response = resListsResponse;
    }
}
