/*
 * Passes factor to AccelerateInterpolator; factor 1 gives the curve t².
 */
package com.app.dynamictextlib.interpolators

import android.view.animation.AccelerateInterpolator

class AccelerateInterpolatorWithFactor(private val factor: Float) : AccelerateInterpolator(factor)
