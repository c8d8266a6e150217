/*
 * Holds the drawing state of one animated text unit: its laid-out start point, its bounds, and the
 * alpha, scale, rotation and gravity that animations change. Width, height and the pivot are not
 * stored; they are recomputed from the bounds each time they are read.
 */
package com.app.dynamictextlib.animations.model

import android.view.Gravity
import com.app.dynamictextlib.animations.AnimatorContentType

class AnimatedTextItem(
    val startX: Float = 0f,
    val startY: Float = 0f,
    val text: String = "",
    val index: Int = 0,
    val lineIndex: Int = 0,
    private val isPlaying: Boolean = false,
    var x: Float = 0f,
    var y: Float = 0f,
    private val type: AnimatorContentType = AnimatorContentType.ALPHABET
) {
    /**
     * Alpha uses the 0..255 paint scale, so the default of 255 is fully opaque.
     */
    var alpha = 255
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f
    var scaleX = 1f
    var scaleY = 1f

    var gravity = Gravity.CENTER
    var wordIndex = 0
    var rotation = 0f
    var baseline = 0f
    // Where the item is drawn this frame; x and y stay its laid-out place
    var currentX = x
    var currentY = y

    val width: Float
        get() = right - left
    val height: Float
        get() = bottom - top

    val pivotX: Float
        get() = when (gravity) {
            Gravity.LEFT -> startX
            Gravity.CENTER -> startX + width * 0.5f
            else -> startX + width
        }
    val pivotY: Float
        get() = startY - height * 0.5f

    override fun toString(): String {
        return "TextInfo(startX=$startX, startY=$startY, text='$text', index=$index, lineIndex=$lineIndex, isPlaying=$isPlaying, x=$x, y=$y, type=$type, alpha=$alpha, left=$left, top=$top, right=$right, bottom=$bottom, scaleX=$scaleX, scaleY=$scaleY, pivotX=$pivotX, pivotY=$pivotY, wordIndex=$wordIndex)"
    }
}
