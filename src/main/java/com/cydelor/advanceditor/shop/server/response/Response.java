/*
 * Base for the shop's JSON replies. It holds the raw string, the status code and message, and a
 * loaded flag that subclasses set so load can skip work.
 */
package com.cydelor.advanceditor.shop.server.response;

public  abstract class Response {
    protected String mJson = null;

    /**
     * -1 until load reads "rc", so isSuccess is false before any parse.
     */
    protected int mRc = -1;
    protected String mMsg = "";

    protected boolean mIsLoaded = false;

    protected Response(String json) {
        this.mJson = json;
    }

    public String getJsonStr() {
        return mJson;
    }

    public String getMsg() {
        return mMsg;
    }

    /**
     * 返回状态码是否正确
     */
    public boolean isSuccess() {
        load();
        return this.mRc == 0;
    }

    protected abstract void load();
}
