/*
 * Parses a shop category reply from its JSON string during construction. A non-zero "rc" stores
 * and logs the "message"; a zero "rc" turns the "item" array into a list through Gson and
 * CategoryTypeToken. Callers then read that list with getShopCategorys.
 */
package com.cydelor.advanceditor.shop.server.response;

import com.google.gson.Gson;
import com.cydelor.advanceditor.editbase.network.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryResponse extends Response {
    private String TAG = "CategoryResponse";
    private List<Object> mShopCategorys = new ArrayList<>();

    public CategoryResponse(String mJson) {
        super(mJson);
        load();
    }

    public List<Object> getShopCategorys() {
        return mShopCategorys;
    }

    @Override
    protected void load() {
        if (mIsLoaded) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mJson);
            this.mRc = jsonObject.getInt("rc");
            if (this.mRc != 0) {
                this.mMsg = jsonObject.getString("message");
                DebugLog.logError(TAG, mMsg);
                // Returning here skips setting mIsLoaded, so a later isSuccess call parses the
                // string again.
                return;
            } else {
                mShopCategorys.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("item");
                Gson gson = new Gson();
                // The token's element type is Object, so Gson yields its generic maps, lists,
                // strings and numbers rather than a category class.
                mShopCategorys = gson.fromJson(jsonArray.toString(), new CategoryTypeToken(this).getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a parse exception, so a malformed string is not parsed again.
        mIsLoaded = true;

    }
}
