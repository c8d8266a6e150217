/*
 * Sends the library's debug messages to Log.d; the nested Logger only forwards to the same call.
 */
package com.app.dynamictextlib

import android.util.Log

/**
 * Debug log of the animated-text library.
 */
object DynamicTextLib {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    object Logger {
        fun log(tag: String, msg: String) = DynamicTextLib.log(tag, msg)
    }
}
