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
						// The drawn place is set from the laid-out place on every frame, so the
						// shift does not add up over frames.
						item.currentY = item.y - distance * (1 - value)
						// The inner item shadows the outer one; the line item moves, and each
						// of its drawn chars moves with it.
						for (item in owner.charItems) {
							if (item.lineIndex == index) item.currentY = item.y - distance * (1 - value)
						}
					}

					AnimatorType.MOVE_TO_X, AnimatorType.TRANSLATE_X -> {
						// Only line X moves depend on stage: enter eases in from the offset, exit
						// moves away as value grows.
						if(stage == AnimatorStageType.ENTER) {
							item.currentX = item.x - distance * (1 - value)
							for (item in owner.charItems) {
								if (item.lineIndex == index) item.currentX = item.x - distance * (1 - value)
							}
						} else {
							// Exit on X shifts by distance times value; at value 0.5 and distance
							// 40 that is 20.
							item.currentX = item.x + distance * value
							for (item in owner.charItems) {
								if (item.lineIndex == index) item.currentX = item.x + distance * value
							}
						}
					}

					else -> {}
				}
			}

			AnimatorContentType.WORD -> {
				when (animatorType) {
					AnimatorType.TRANSLATE_Y, AnimatorType.MOVE_TO_Y -> {
						item.currentY = item.y - distance * (1 - value)
						for (item in owner.charItems) {
							if (item.wordIndex == (index)) item.currentY = item.y - distance * (1 - value)
						}
					}

					AnimatorType.TRANSLATE_X, AnimatorType.MOVE_TO_X -> {
						item.currentX = item.x - distance * (1 - value)
						for (item in owner.charItems) {
							if (item.wordIndex == (index)) item.currentX = item.x - distance * (1 - value)
						}
					}

					else -> {}
				}
			}

			AnimatorContentType.ALPHABET -> {
				when (animatorType) {
					AnimatorType.TRANSLATE_Y, AnimatorType.MOVE_TO_Y -> {
						// ALPHABET moves only the item itself.
						item.currentY = item.y - distance * (1 - value)
					}

					AnimatorType.TRANSLATE_X, AnimatorType.MOVE_TO_X -> {
						item.currentX = item.x - distance * (1 - value)
					}

					else -> {}
				}
			}

			else -> {}
		}
	}
}
