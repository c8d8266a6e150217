package com.app.dynamictextlib.animations

import android.animation.ValueAnimator
import com.app.dynamictextlib.animations.model.AnimatorInfo

internal class ContentUpdateListener(
	private val owner: DynamicTextAnimator, private val info: AnimatorInfo, private val index: Int
) :
	ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		// Assumes an int animator, as the value is used as a packed color.
		val value = animator.animatedValue as Int
		when (info.contentType) {
			AnimatorContentType.ALPHABET -> {
				// ALPHABET treats index as a position in wordItems, unlike WORD and LINE, which
				// match item indices.
				if (index < owner.wordItems.size) // Only touch an item that exists in the list
					owner.wordItems[index].setColor(value)
			}

			AnimatorContentType.WORD -> {
				for (item in owner.wordItems) {
					if (item.wordIndex == (index)) item.setColor(value)
				}
			}

			AnimatorContentType.LINE -> {
				for (item in owner.wordItems) {
					if (item.lineIndex == index) {
						item.setColor(value)
					}
				}
			}

			AnimatorContentType.WHOLE_TEXT -> {
				for (item in owner.wordItems) {
					item.setColor(value)
				}
			}

			else -> {}
		}
	}
}
