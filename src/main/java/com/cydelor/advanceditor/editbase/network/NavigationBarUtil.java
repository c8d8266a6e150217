/*
 * Gives 0 when NavBarUtil reports no bar. Otherwise it reads the platform's navigation_bar_height
 * dimension.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.Context;
import android.content.res.Resources;

public class NavigationBarUtil {

    /**
     * Height in px of the on-screen navigation bar; 0 when the device has none.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!NavBarUtil.hasNavigationBar(context)) {
            return 0;
        }
        Resources res = context.getResources();
        // The dimension is looked up by name in the android package. getIdentifier returns 0 when
        // the name is absent, which gives 0 here.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
