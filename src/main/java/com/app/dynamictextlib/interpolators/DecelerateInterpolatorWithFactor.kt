/*
 * Passes factor to DecelerateInterpolator; factor 1 gives 1-(1-t)².
 */
package com.app.dynamictextlib.interpolators

import android.view.animation.DecelerateInterpolator

class DecelerateInterpolatorWithFactor(private val factor: Float) :
	DecelerateInterpolator(factor)
