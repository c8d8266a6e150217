/*
 * The global exit animator starts the five exit sets together. When it ends while playing, it
 * refreshes items, clears both clip-rect maps, stops playback and, if enabled, queues endRunnable.
 * A cancel only stops playback.
 */
package com.app.dynamictextlib.animations

import android.animation.Animator
import com.app.dynamictextlib.DynamicTextLib

class OutAnimatorListener internal constructor(private val owner: DynamicTextAnimator) : Animator.AnimatorListener {
	override fun onAnimationStart(animator: Animator) {
		owner.exitCharSet.start()
		owner.exitLineSet.start()
		owner.exitWordSet.start()
		owner.exitBackgroundSet.start()
		owner.exitWholeSet.start()
		DynamicTextLib.log(owner.tag, "globalOutValueAnimator Start ")
	}

	override fun onAnimationEnd(animator: Animator) {
		if (owner.isPlaying) {
			owner.refreshItems()
			owner.outClipRects.clear()
			owner.enterClipRects.clear()
			owner.setPlaying(false)
			if (owner.isEnabled) {
				if (owner.isReversed) {
					// The reversed path waits 1700 ms before endRunnable runs, while the forward
					// path queues it with no delay.
					owner.handler.postDelayed(owner.endRunnable, 1700)
				} else {
					owner.handler.postDelayed(owner.endRunnable, 0)
				}
			}
		}
		DynamicTextLib.log(owner.tag, "globalOutValueAnimator End")
	}

	override fun onAnimationCancel(animator: Animator) {
		DynamicTextLib.log(owner.tag, "globalOutValueAnimator Cancel")
		owner.setPlaying(false)
	}

	override fun onAnimationRepeat(animator: Animator) {}
}
