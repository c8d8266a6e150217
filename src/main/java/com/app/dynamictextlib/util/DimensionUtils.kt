/*
 * Converts dp to whole pixels, rounding half up for positive input.
 */
package com.app.dynamictextlib.util

import android.content.Context

object DimensionUtils {
    fun dpToPx(context: Context, dp: Float): Int {
        val densityDpi = context.resources.displayMetrics.density
        return (dp * densityDpi + 0.5).toInt()
    }
}
