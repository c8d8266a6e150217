/*
 * Turns one text config JSON into a MediaTextInfo. Style fields are read with fallbacks, then
 * "enter" and "exit" each become a OneDynamicAnimation whose five content groups are parsed into
 * AnimatorInfo lists. Missing objects give null rather than empty lists, while a non-object
 * animator entry or an unknown direction name throws.
 */
package com.app.dynamictextlib.parser

import android.animation.TimeInterpolator
import android.view.animation.LinearInterpolator
import com.app.dynamictextlib.MediaTextInfo
import com.app.dynamictextlib.animations.AnimationDirectionType
import com.app.dynamictextlib.animations.AnimatorContentType
import com.app.dynamictextlib.animations.AnimatorType
import com.app.dynamictextlib.animations.model.AnimatorInfo
import com.app.dynamictextlib.animations.model.OneDynamicAnimation
import com.app.dynamictextlib.interpolators.AccelerateInterpolatorWithFactor
import com.app.dynamictextlib.interpolators.AnticipateInterpolatorWithFactor
import com.app.dynamictextlib.interpolators.AnticipateOvershootInterpolatorWithFactor
import com.app.dynamictextlib.interpolators.DecelerateInterpolatorWithFactor
import com.app.dynamictextlib.interpolators.OvershootInterpolatorWithFactor
import org.json.JSONObject

/**
 * Reads an animated text config, e.g. assets/texts/new/T1.json. Style keys carry the MediaTextInfo
 * field names; a missing key keeps the field's default. "enter" and "exit" hold one group per
 * content level ("char", "word", "line", "whole", "background"), each
 * {"interval": ms between items, "animators": [{"type", "from", "to", "duration", "delay",
 * "direction", "interpolator", "factor", "repeat"}]}.
 */
class MediaTextInfoParser {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): MediaTextInfo = MediaTextInfo().apply {
            // Reads a number as a Float, falling back to def when the key is missing or not
            // numeric.
            fun f(key: String, def: Float) = json.optDouble(key, def.toDouble()).toFloat()
            // Saved before any field is read, so the copy is the full input, including keys this
            // parser ignores.
            source = json.toString()
            text = json.optString("text", text)
            textColor = json.optString("textColor", textColor)
            fontName = json.optString("fontName", fontName)
            alignment = json.optString("alignment", alignment)
            paintStyle = json.optString("paintStyle", paintStyle)
            shadowColor = json.optString("shadowColor", shadowColor)
            // optString yields "" when the key is absent, so both a missing value and an empty
            // value leave backgroundColor null.
            backgroundColor = json.optString("backgroundColor").ifEmpty { null }
            // No fallback is passed, so a missing key gives 0, and a non-integral number is
            // truncated.
            shadowOffset = json.optInt("shadowOffset")
            alpha = f("alpha", alpha)
            rotation = f("rotation", rotation)
            letterSpacing = f("letterSpacing", letterSpacing)
            lineSpacing = f("lineSpacing", lineSpacing)
            strokeScale = f("strokeScale", strokeScale)
            strokeWidthRatio = f("strokeWidthRatio", strokeWidthRatio)
            textSizeRatio = f("textSizeRatio", textSizeRatio)
            // Paddings fall back to 0 directly rather than to the field values, which also start
            // at 0.
            paddingLeftRatio = f("paddingLeftRatio", 0f)
            paddingTopRatio = f("paddingTopRatio", 0f)
            paddingRightRatio = f("paddingRightRatio", 0f)
            paddingBottomRatio = f("paddingBottomRatio", 0f)
            // A missing flag reads as false.
            isRotate = json.optBoolean("isRotate")
            isVip = json.optBoolean("isVip")
            // An absent or non-object "enter" or "exit" value leaves that animation null.
            enterAnimation = parseAnimation(json.optJSONObject("enter"))
            exitAnimation = parseAnimation(json.optJSONObject("exit"))
        }

        private fun parseAnimation(json: JSONObject?): OneDynamicAnimation? {
            json ?: return null
            val animation = OneDynamicAnimation()
            // Shuffle defaults to false when the key is missing.
            animation.isShuffle = json.optBoolean("shuffle")
            animation.charAnimations = parseGroup(json.optJSONObject("char"), AnimatorContentType.ALPHABET)
            animation.wordAnimations = parseGroup(json.optJSONObject("word"), AnimatorContentType.WORD)
            animation.lineAnimations = parseGroup(json.optJSONObject("line"), AnimatorContentType.LINE)
            animation.wholeAnimations = parseGroup(json.optJSONObject("whole"), AnimatorContentType.WHOLE_TEXT)
            animation.backgroundAnimations = parseGroup(json.optJSONObject("background"), AnimatorContentType.BACKGROUND)
            // parseGroup also copies these intervals onto each AnimatorInfo; a group without
            // "interval" gives 0 ms, and a missing group also gives 0.
            animation.charInterval = json.optJSONObject("char")?.optLong("interval") ?: 0
            animation.wordInterval = json.optJSONObject("word")?.optLong("interval") ?: 0
            animation.lineInterval = json.optJSONObject("line")?.optLong("interval") ?: 0
            animation.wholeInterval = json.optJSONObject("whole")?.optLong("interval") ?: 0
            animation.backgroundInterval = json.optJSONObject("background")?.optLong("interval") ?: 0
            return animation
        }

        // Every animator of a group staggers its items by the group's interval
        private fun parseGroup(group: JSONObject?, content: AnimatorContentType): MutableList<AnimatorInfo>? {
            // A group without an "animators" array yields null, not an empty list.
            val array = group?.optJSONArray("animators") ?: return null
            // Builds one AnimatorInfo per array element, in order; getJSONObject throws
            // JSONException if an element is not an object.
            return MutableList(array.length()) { i ->
                val o = array.getJSONObject(i)
                AnimatorInfo().apply {
                    contentType = content
                    interval = group.optLong("interval")
                    // Missing fields take these defaults: type "fade", from 0, to 1, duration 500
                    // ms, and delay and repeat 0.
                    type = o.optString("type", AnimatorType.FADE.typeValue)
                    fromValue = o.optDouble("from", 0.0).toFloat()
                    toValue = o.optDouble("to", 1.0).toFloat()
                    duration = o.optLong("duration", 500)
                    startDelay = o.optLong("delay")
                    repeatCount = o.optInt("repeat")
                    // The config name is uppercased and looked up, so "bottom_to_top" gives
                    // BOTTOM_TO_TOP; an unknown name throws IllegalArgumentException.
                    direction = AnimationDirectionType.valueOf(o.optString("direction", "none").uppercase())
                    // A missing factor is 1, and a missing interpolator name gives a linear
                    // interpolator.
                    interpolator = interpolatorOf(o.optString("interpolator"), o.optDouble("factor", 1.0).toFloat())
                }
            }
        }

        /**
         * Maps an interpolator name to an instance that carries factor; any unlisted name falls to
         * LinearInterpolator, and factor is dropped.
         */
        private fun interpolatorOf(name: String, factor: Float): TimeInterpolator = when (name) {
            "accelerate" -> AccelerateInterpolatorWithFactor(factor)
            "decelerate" -> DecelerateInterpolatorWithFactor(factor)
            "anticipate" -> AnticipateInterpolatorWithFactor(factor)
            "overshoot" -> OvershootInterpolatorWithFactor(factor)
            "anticipate_overshoot" -> AnticipateOvershootInterpolatorWithFactor(factor)
            else -> LinearInterpolator()
        }
    }
}
