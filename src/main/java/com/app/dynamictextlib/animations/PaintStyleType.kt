/*
 * Glyph paint modes; the parser stores typeValue, so OUT_FILL appears as "out_fill" in configs.
 */
package com.app.dynamictextlib.animations

/**
 * How the glyphs are painted: filled, filled with an outline, or outline only. typeValue is the
 * name used in the config, e.g. "outline_fill".
 */
enum class PaintStyleType {
    FILL, OUTLINE_FILL, OUT_FILL;

    val typeValue = name.lowercase()
}
