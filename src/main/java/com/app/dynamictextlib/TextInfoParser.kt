/*
 * Wraps MediaTextInfoParser.parse in an instance method so callers can reach it through the shared
 * instance; it holds no state.
 */
package com.app.dynamictextlib

import com.app.dynamictextlib.parser.MediaTextInfoParser
import org.json.JSONObject

/**
 * The parser as the dynamic-template config reaches it, through one shared instance.
 */
class TextInfoParser {
    fun parse(json: JSONObject) = MediaTextInfoParser.parse(json)

    companion object {
        @JvmField
        val instance = TextInfoParser()
    }
}
