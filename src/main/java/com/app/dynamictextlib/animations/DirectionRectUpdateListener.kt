/*
 * Each frame builds a clip rectangle for one item and stores it under index in the owner's enter
 * or exit rect map, chosen by stage. The rectangle starts as the item's bounds, then one edge is
 * moved by the animated fraction in the chosen direction. Any other stage builds the rectangle but
 * stores it nowhere.
 */
package com.app.dynamictextlib.animations

import android.animation.ValueAnimator
import android.graphics.Rect
import com.app.dynamictextlib.animations.model.AnimatedTextItem
import com.app.dynamictextlib.animations.model.AnimatorInfo

internal class DirectionRectUpdateListener(
	private val owner: DynamicTextAnimator, private val stage: AnimatorStageType,
	private val index: Int, private val item: AnimatedTextItem, private val info: AnimatorInfo
) :
	ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		val value = animator.animatedValue as Float
		val rect = Rect(0, 0, 0, 0)
		if (stage == AnimatorStageType.ENTER) {
			// The map keeps this same Rect object, so the edges set in the run block below still
			// reach it.
			owner.enterClipRects[index] = rect
		} else if (stage == AnimatorStageType.OUT) {
			owner.exitRects[index] = rect
		}
		rect.run {
			left = item.left.toInt()
			top = item.top.toInt()
			right = (left + 0 + item.width).toInt()
			bottom = (top + 0 + item.height).toInt()
			// With item left 10, width 100 and value 0.3, LEFT_TO_RIGHT sets right to 10 + 30 =
			// 40, showing the first 30 pixels.
			when (info.direction) {
				AnimationDirectionType.LEFT_TO_RIGHT -> right = (item.left + (item.width * value).toInt()).toInt()

				AnimationDirectionType.RIGHT_TO_LEFT -> left =
					(item.right - (item.width * value).toInt()).toInt()

				AnimationDirectionType.TOP_TO_BOTTOM -> bottom =
					(item.top + (item.height * value).toInt()).toInt()

				AnimationDirectionType.BOTTOM_TO_TOP -> top =
					(item.bottom - (item.height * value).toInt()).toInt()

				else -> {}
			}
		}
	}
}
