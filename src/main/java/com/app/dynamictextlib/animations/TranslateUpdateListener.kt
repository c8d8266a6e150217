package com.app.dynamictextlib.animations

import android.animation.ValueAnimator
import com.app.dynamictextlib.animations.model.AnimatedTextItem
import com.app.dynamictextlib.animations.model.AnimatorInfo

internal class TranslateUpdateListener(
	private val owner: DynamicTextAnimator, private val info: AnimatorInfo,
	private val animatorType: AnimatorType, private val stage: AnimatorStageType, private val item: AnimatedTextItem,
	private val distance: Float, private val index: Int,
) :
	ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		val value = animator.animatedValue as Float
		when (info.contentType) {
			AnimatorContentType.LINE -> {
				when (animatorType) {
					AnimatorType.TRANSLATE_Y, AnimatorType.MOVE_TO_Y -> {
						// This subtracts again on every frame, so the shift adds up over frames
						// rather than being set once.
						item.y -= (distance * (1 - value))
						// The inner item shadows the outer one; the outer item moves once, and
						// each matching word moves once too.
						for (item in owner.wordItems) {
							if (item.lineIndex == index) item.y -= (distance * (1 - value))
						}
					}

					AnimatorType.MOVE_TO_X, AnimatorType.TRANSLATE_X -> {
						// Only line X moves depend on stage: enter eases in from the offset, exit
						// moves away as value grows.
						if(stage == AnimatorStageType.ENTER) {
							item.x -= (distance * (1 - value))
							for (item in owner.wordItems) {
								if (item.lineIndex == index) item.x -= (distance * (1 - value))
							}
						} else {
							// Exit on X shifts by distance times value each frame; at value 0.5
							// and distance 40 that is 20 more.
							item.x += (distance * value)
							for (item in owner.wordItems) {
								if (item.lineIndex == index) item.x += (distance * value)
							}
						}
					}

					else -> {}
				}
			}

			AnimatorContentType.WORD -> {
				when (animatorType) {
					AnimatorType.TRANSLATE_Y, AnimatorType.MOVE_TO_Y -> {
						item.y -= (distance * (1 - value))
						for (item in owner.wordItems) {
							if (item.wordIndex == (index)) item.y -= (distance * (1 - value))
						}
					}

					AnimatorType.TRANSLATE_X, AnimatorType.MOVE_TO_X -> {
						item.x -= (distance * (1 - value))
						for (item in owner.wordItems) {
							if (item.wordIndex == (index)) item.x -= (distance * (1 - value))
						}
					}

					else -> {}
				}
			}

			AnimatorContentType.ALPHABET -> {
				when (animatorType) {
					AnimatorType.TRANSLATE_Y, AnimatorType.MOVE_TO_Y -> {
						// ALPHABET moves only the item itself and never touches wordItems.
						item.y -= (distance * (1 - value))
					}

					AnimatorType.TRANSLATE_X, AnimatorType.MOVE_TO_X -> {
						item.x -= (distance * (1 - value))
					}

					else -> {}
				}
			}

			else -> {}
		}
	}
}
