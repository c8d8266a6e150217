/*
 * Connects a preset's file name to its animator. The first buildLayout call lays out the text as a
 * StaticLayout and hands it to the animator; the adapter calls it on every bind.
 */
package com.app.dynamictextlib.preview

import android.text.StaticLayout
import com.app.dynamictextlib.MediaTextInfo
import com.app.dynamictextlib.animations.DynamicTextAnimator

class PreviewItem(
    val fileName: String,
    val animatorManager: DynamicTextAnimator
) {
    private var layout: StaticLayout? = null
    private val mediaTextInfo: MediaTextInfo = animatorManager.mediaInfo
    fun buildLayout() {
        if (layout == null) {
            // Built once and cached, so later binds skip the layout work. lineSpacing is passed as
            // the multiplier, with 0 extra spacing and no font padding.
            layout = StaticLayout(
                mediaTextInfo.text,
                animatorManager.textPaint,
                animatorManager.maxWidth.toInt(),
                animatorManager.layoutAlignment,
                animatorManager.lineSpacing,
                0.0f,
                false
            )
            animatorManager.setLayout(layout!!)
        }
    }
}
