package com.app.dynamictextlib.animations

import android.animation.ValueAnimator
import com.app.dynamictextlib.animations.model.AnimatorInfo

internal class ContentUpdateListener(
	private val owner: DynamicTextAnimator, private val info: AnimatorInfo, private val index: Int
) :
	ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		// Assumes an int animator whose value is the alpha (0..255) of the drawn chars.
		val value = animator.animatedValue as Int
		when (info.contentType) {
			AnimatorContentType.ALPHABET -> {
				// ALPHABET treats index as a position in charItems, unlike WORD and LINE, which
				// match item indices.
				if (index < owner.charItems.size) // Only touch an item that exists in the list
					owner.charItems[index].alpha = value
			}

			AnimatorContentType.WORD -> {
				for (item in owner.charItems) {
					if (item.wordIndex == (index)) item.alpha = value
				}
			}

			AnimatorContentType.LINE -> {
				for (item in owner.charItems) {
					if (item.lineIndex == index) {
						item.alpha = value
					}
				}
			}

			AnimatorContentType.WHOLE_TEXT -> {
				for (item in owner.charItems) {
					item.alpha = value
				}
			}

			else -> {}
		}
	}
}
