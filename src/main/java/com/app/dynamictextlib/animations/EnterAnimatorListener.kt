/*
 * The global enter animator starts all five enter sets at once. When it ends, it clears the exit
 * rects and, if still playing, queues startRunnable. A cancel stops playback.
 */
package com.app.dynamictextlib.animations

import android.animation.Animator
import com.app.dynamictextlib.DynamicTextLib

class EnterAnimatorListener internal constructor(private val owner: DynamicTextAnimator) : Animator.AnimatorListener {
	override fun onAnimationStart(animator: Animator) {
		owner.enterCharSet.start()
		owner.enterLineSet.start()
		owner.enterWordSet.start()
		owner.enterWholeSet.start()
		owner.enterBackgroundSet.start()
		DynamicTextLib.log(owner.tag, "enterGlobalValueAnimator Start ")
	}

	override fun onAnimationEnd(animator: Animator) {
		owner.exitRectsB.clear()
		owner.exitRects.clear()
		// A delay of 0 still runs startRunnable on a later handler turn, outside this callback.
		if (owner.isPlaying) owner.handler.postDelayed(owner.startRunnable, 0)
		DynamicTextLib.log(owner.tag, "enterGlobalValueAnimator End")
	}

	override fun onAnimationCancel(animator: Animator) {
		// Cancel is logged only when not reversed, but playback is stopped either way.
		if (!owner.isReversed) {
			DynamicTextLib.log(owner.tag, "enterGlobalValueAnimator Cancel")
		}
		owner.setPlaying(false)
	}

	override fun onAnimationRepeat(animator: Animator) {}
}
