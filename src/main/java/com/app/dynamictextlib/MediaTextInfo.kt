/*
 * Holds one animated text's style, placement and enter/exit animations, and sends them through a
 * Parcel as the source JSON plus the edited fields. The receiving side parses that JSON again with
 * MediaTextInfoParser, then overwrites the result with the carried values. Anything outside the
 * parcel arrays therefore comes back as the JSON gave it.
 */
package com.app.dynamictextlib

import android.os.Parcel
import android.os.Parcelable
import com.app.dynamictextlib.animations.PaintStyleType
import com.app.dynamictextlib.animations.model.OneDynamicAnimation
import com.app.dynamictextlib.parser.MediaTextInfoParser
import org.json.JSONObject

/**
 * Style and animations of one animated text, as read from its config JSON by
 * MediaTextInfoParser. Sizes are ratios: textSizeRatio of the screen width, paddings of the font
 * height. The percents place the text in a template.
 */
class MediaTextInfo : Parcelable {
    var text = ""
    var textColor = "#FFFFFF"
    var fontName = "Arial"
    var alpha = 1f
    var alignment = "center"
    var rotation = 0f
    var letterSpacing = 0f
    var lineSpacing = 1f
    var strokeScale = 0f
    var strokeWidthRatio = 0f
    var textSizeRatio = 0.08f
    var shadowColor = "#000000"
    var shadowOffset = 0
    var paintStyle = PaintStyleType.FILL.typeValue
    var backgroundColor: String? = null
    var paddingLeftRatio = 0f
    var paddingTopRatio = 0f
    var paddingRightRatio = 0f
    var paddingBottomRatio = 0f
    var isRotate = false
    var isVip = false
    var startFrame = 0
    var angle = 0f
    var leftPercent = 0f
    var topPercent = 0f
    var rightPercent = 0f
    var bottomPercent = 0f
    var enterAnimation: OneDynamicAnimation? = null
    var exitAnimation: OneDynamicAnimation? = null

    /** The config JSON this was parsed from; a parcel carries it to rebuild the animations. */
    var source = "{}"

    val typefaceName: String get() = fontName
    /**
     * placeHolder and textSpacing are aliases: writing either one changes text or letterSpacing
     * directly.
     */
    var placeHolder: String get() = text
        set(value) { text = value }
    var textSpacing: Float get() = letterSpacing
        set(value) { letterSpacing = value }

    override fun describeContents() = 0

    /**
     * Writes the source JSON, then the fields callers change after parsing; CREATOR reads them
     * back in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(source)
        // Array positions are the contract with CREATOR: strings 0..3 are text, textColor,
        // fontName and alignment, and floats 0..6 run from letterSpacing through bottomPercent.
        dest.writeStringArray(arrayOf(text, textColor, fontName, alignment))
        dest.writeFloatArray(floatArrayOf(letterSpacing, lineSpacing, angle, leftPercent, topPercent, rightPercent, bottomPercent))
        dest.writeInt(startFrame)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaTextInfo> {
            // Reads must follow the write order exactly, because a Parcel has no keys. Parsing
            // rebuilds the animations and the other style fields before the carried values
            // overwrite their counterparts.
            override fun createFromParcel(p: Parcel) = MediaTextInfoParser.parse(JSONObject(p.readString()!!)).apply {
                val s = p.createStringArray()!!
                text = s[0]; textColor = s[1]; fontName = s[2]; alignment = s[3]
                val f = p.createFloatArray()!!
                letterSpacing = f[0]; lineSpacing = f[1]; angle = f[2]
                leftPercent = f[3]; topPercent = f[4]; rightPercent = f[5]; bottomPercent = f[6]
                // startFrame travels only through the parcel, because the parser never sets it
                // from JSON.
                startFrame = p.readInt()
            }

            override fun newArray(size: Int) = arrayOfNulls<MediaTextInfo>(size)
        }
    }
}
