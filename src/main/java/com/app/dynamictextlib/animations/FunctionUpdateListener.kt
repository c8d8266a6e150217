/*
 * Hands each frame's Float value to the given function; a non-Float animator fails the cast.
 */
package com.app.dynamictextlib.animations

import android.animation.ValueAnimator

internal class FunctionUpdateListener(private val function: (Float) -> Unit) :
	ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		val value = animator.animatedValue as Float
		function.invoke(value)
	}
}
