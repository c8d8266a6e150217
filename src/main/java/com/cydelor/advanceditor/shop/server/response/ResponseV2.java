/*
 * Holds a reply's status code, message and time stamp in fields c, m and t, which have no setters
 * here. isConnectSuccessful tests for 200, not 0 as Response does.
 */
package com.cydelor.advanceditor.shop.server.response;

public class ResponseV2 {
    int c; // 状态码
    String m;
    int t;

    public int getCode() {
        return c;
    }

    public String getMessage() {
        return m;
    }

    public int getTimeStamp() {
        return t;
    }

    /**
     * 返回状态码是否正确
     */
    public boolean isConnectSuccessful() {
        return this.c == 200;
    }

    @Override
    public String toString() {
        return "c = " + this.c + ", m = " + this.m + ", t = " + this.t;
    }
}
