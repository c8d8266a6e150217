/*
 * Switches a GenericTextView to the EDIT stage and redraws it when it gains focus; losing focus
 * leaves the stage as it is.
 */
package com.app.dynamictextlib.view

import android.view.View
import com.app.dynamictextlib.animations.AnimatorStageType

/**
 * A focused GenericTextView is being edited, so it shows its text still.
 */
internal class FocusChangeListener(private val view: GenericTextView) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            view.animatorStage = AnimatorStageType.EDIT
            view.invalidate()
        }
    }
}
