package com.cydelor.storyart.app.vm

import android.view.View

/**
 * Utility object to provide visibility conditions for UI elements based on status.
 */
object VisibilityUtil {
    /**
     * Returns VISIBLE if status is PAUSE, otherwise GONE.
     * @param st The current status.
     * @return Visibility constant.
     */
    @JvmStatic
    fun statusToVisibility(st: Status): Int {
        // Only PAUSE shows the view. GONE also frees its layout space, unlike INVISIBLE.
        return if (st == Status.PAUSE) View.VISIBLE else View.GONE
    }

    /**
     * Returns VISIBLE if boolean is true, otherwise GONE.
     * @param b Boolean value.
     * @return Visibility constant.
     */
    @JvmStatic
    fun booleanToVisibility(b: Boolean): Int {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        return if (b) View.VISIBLE else View.GONE
    }

    /**
     * Returns true if count is greater than 0.
     * @param count Number to check.
     * @return True if count is positive.
     */
    @JvmStatic
    fun isPositive(count: Int): Boolean {
        // Zero and negative counts both give false.
        return count > 0
    }
}
