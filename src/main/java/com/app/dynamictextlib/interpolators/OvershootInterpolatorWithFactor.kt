/*
 * Passes factor as tension; the motion overshoots the end, then settles.
 */
package com.app.dynamictextlib.interpolators

import android.view.animation.OvershootInterpolator

class OvershootInterpolatorWithFactor(private val factor: Float) : OvershootInterpolator(factor)
