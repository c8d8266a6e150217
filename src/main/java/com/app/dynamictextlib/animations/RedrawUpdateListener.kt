/*
 * Asks the owner's callback to redraw on each frame; a null callback does nothing.
 */
package com.app.dynamictextlib.animations

import android.animation.ValueAnimator

internal class RedrawUpdateListener(private val owner: DynamicTextAnimator) :
	ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		owner.callback?.onRedraw()
	}
}
