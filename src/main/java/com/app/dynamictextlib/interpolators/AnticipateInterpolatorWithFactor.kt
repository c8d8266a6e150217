/*
 * Passes factor as tension to AnticipateInterpolator, which pulls back first.
 */
package com.app.dynamictextlib.interpolators

import android.view.animation.AnticipateInterpolator

class AnticipateInterpolatorWithFactor(private val factor: Float) :
	AnticipateInterpolator(factor)
