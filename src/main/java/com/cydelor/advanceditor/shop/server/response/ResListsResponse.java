/*
 * Parses a resource list reply: the constructor calls load, which reads "rc" and, on zero, turns
 * the "shoplist" array into ResourcePackage objects through Gson. Both getters call load first.
 * load returns at once after a successful or failed parse, but it parses again while the reply
 * carries a non-zero rc. totalCount is derived from the parsed list.
 */
package com.cydelor.advanceditor.shop.server.response;

import com.google.gson.Gson;
import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.advanceditor.shop.model.ResourcePackage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResListsResponse extends Response {
    private String TAG = "ResListsResponse";
    private List<ResourcePackage> mShopResources = new ArrayList<>();
    /**
     * Count of parsed entries, not a total sent by the server.
     */
    private int totalCount = 0;

    public ResListsResponse(String mJson) {
        super(mJson);
        load();
    }

    public List<ResourcePackage> getShopResourceList() {
        load();
        return mShopResources;
    }

    public int getTotalCount() {
        load();
        return totalCount;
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
                return;
            } else {
                // Emptied before the array is read, so an exception from here on leaves an empty
                // list instead of stale entries.
                mShopResources.clear();

                JSONArray jsonArray = jsonObject.getJSONArray("shoplist");
                android.util.Log.v("JSONArray array", jsonArray.toString());
                android.util.Log.v(TAG, jsonArray.toString());
                Gson gson = new Gson();
                // The list from Gson replaces the field rather than filling the cleared one.
                mShopResources = gson.fromJson(jsonArray.toString(), new ResListsTypeToken(this).getType());
                android.util.Log.v("ResListsResponse", mShopResources.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, a shoplist of three items gives 3; a parse failure leaves the empty list
        // and 0. A non-zero rc returns before this point, so totalCount stays 0.
        if (mShopResources != null) {
            totalCount = mShopResources.size();
        }

        mIsLoaded = true;

    }
}
