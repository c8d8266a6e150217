/*
 * Forwards dp-to-px conversion to DensityUtil.dp2px so callers need only this package.
 */
package com.cydelor.advanceditor.editbase.util;

import android.content.Context;

import com.cydelor.common.utils.DensityUtil;

public class DimenUtil {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, int dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
