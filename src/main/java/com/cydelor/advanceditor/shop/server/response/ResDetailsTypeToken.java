/*
 * Gson type token for ResourcePackage, used by ResDetailsResponse to tell fromJson the target
 * type.
 */
package com.cydelor.advanceditor.shop.server.response;

import com.google.gson.reflect.TypeToken;
import com.cydelor.advanceditor.shop.model.ResourcePackage;

class ResDetailsTypeToken extends TypeToken<ResourcePackage> {
    final ResDetailsResponse response;

    ResDetailsTypeToken(ResDetailsResponse resDetailsResponse) {
        this.response = resDetailsResponse;
    }
}
