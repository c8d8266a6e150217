/*
 * Parses a single resource-package reply once, during construction. A non-zero "rc" records and
 * logs the "message"; a zero "rc" maps the whole top-level object onto ResourcePackage through
 * Gson. getShopResource stays null until such a parse succeeds.
 */
package com.cydelor.advanceditor.shop.server.response;

import com.google.gson.Gson;
import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.advanceditor.shop.model.ResourcePackage;

import org.json.JSONObject;

public class ResDetailsResponse extends Response {
    private String TAG = "ResDetailsResponse";
    private ResourcePackage mShopResource = null;

    public ResDetailsResponse(String mJson) {
        super(mJson);
        load();
    }

    public ResourcePackage getShopResource() {
        return mShopResource;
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
                DebugLog.logError(TAG, this.mMsg);
                // Leaves mIsLoaded false, so isSuccess parses again.
                return;
            } else {
                Gson gson = new Gson();
                // The whole reply is mapped, not a nested field, so fields such as rc sit beside
                // the package's own fields; Gson skips any the class does not declare.
                mShopResource = gson.fromJson(jsonObject.toString(), new ResDetailsTypeToken(this).getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsLoaded = true;

    }
}
