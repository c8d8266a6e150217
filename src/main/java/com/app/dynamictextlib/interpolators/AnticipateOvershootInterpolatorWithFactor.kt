/*
 * Passes factor as tension; the motion pulls back, overshoots, then settles.
 */
package com.app.dynamictextlib.interpolators

import android.view.animation.AnticipateOvershootInterpolator

class AnticipateOvershootInterpolatorWithFactor(private val factor: Float) :
	AnticipateOvershootInterpolator(factor)
