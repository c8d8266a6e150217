/*
 * Copies each edit into the view's beingDrawText so drawing uses the latest text; only the final
 * result matters, so the other two hooks stay empty.
 */
package com.app.dynamictextlib.view

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps the GenericTextView's beingDrawText in step with what is typed.
 */
internal class TextChangeListener(private val view: GenericTextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        view.beingDrawText = s.toString()
    }
}
