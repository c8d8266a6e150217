/*
 * Widens the watermark's edit frame to the watermark's measured width plus a margin, and on
 * screens 540 px wide or narrower also sets the frame's height.
 */
package com.cydelor.storyart.app

import com.cydelor.common.utils.DensityUtil
import instagram.story.collage.maker.R

/**
 * 动态修改水印大小
 */
internal class WatermarkSizeTask(private val activity: MvEditorActivity) : Runnable {
    override fun run() {
        val watermarkWidth = activity.binding.mvWatermarkIvRl.width
        val screenWidth = DensityUtil.getScreenWidth(activity)
        // When the width is 0 or less, nothing is changed.
        when (watermarkWidth > 0) {
            true -> {
                var ext = activity.resources.getDimension(R.dimen.dp_25).toInt()
                if (screenWidth <= 540) {
                    ext = activity.resources.getDimension(R.dimen.dp_28).toInt()
                    activity.binding.mvWatermarkEditorRl.run {
                        layoutParams.height = activity.resources.getDimension(R.dimen.dp_32).toInt()
                    }
                }
                activity.binding.mvWatermarkEditorRl.run {
                    // For example, if dp_25 resolves to 50 px, a 200 px watermark gives a 250 px
                    // frame; toInt truncates each dimension.
                    layoutParams.width = watermarkWidth + ext
                }
            }
            else -> {
            }
        }
    }
}
