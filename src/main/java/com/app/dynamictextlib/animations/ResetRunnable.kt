/*
 * Runnable bound to an animator owner; run reads the owner's startRunnable.
 */
package com.app.dynamictextlib.animations

internal class ResetRunnable(private val owner: DynamicTextAnimator) : Runnable {
    override fun run() {
        owner.startRunnable
    }
}
