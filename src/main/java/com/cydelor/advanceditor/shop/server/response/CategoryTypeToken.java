/*
 * Gson type token that captures List<Object>, so CategoryResponse can hand the full generic type
 * to fromJson.
 */
package com.cydelor.advanceditor.shop.server.response;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CategoryTypeToken extends TypeToken<List<Object>> {
    final CategoryResponse response;

    CategoryTypeToken(CategoryResponse categoryResponse) {
        this.response = categoryResponse;
    }
}
