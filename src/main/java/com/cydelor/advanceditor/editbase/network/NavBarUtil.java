/*
 * Forwards the navigation bar check to CommonUtil.hasNavBar, so callers in this package do not
 * depend on that library directly.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.Context;

import com.cydelor.mediabridgelib.util.CommonUtil;

public class NavBarUtil {

    /**
     * True when the device shows an on-screen navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        return CommonUtil.hasNavBar(context);
    }
}
