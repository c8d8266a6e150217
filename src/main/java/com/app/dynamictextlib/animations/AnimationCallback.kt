/*
 * Callbacks an animator uses to ask its view for a redraw.
 */
package com.app.dynamictextlib.animations

/**
 * Told by a DynamicTextAnimator when a new frame is ready and when its animation was cancelled.
 */
interface AnimationCallback {
    fun onRedraw()

    fun onCancel()
}
