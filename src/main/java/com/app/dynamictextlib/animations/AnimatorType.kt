/*
 * Animator kinds a config may name; typeValue lowercases the constant, so TRANSLATE_X is written
 * "translate_x".
 */
package com.app.dynamictextlib.animations

/**
 * The kinds of animator a config can ask for; typeValue is the name used in the config, e.g.
 * "move_to_x".
 */
enum class AnimatorType {
    FADE, SCALE, SCALE_X, SCALE_Y, TRANSLATE, TRANSLATE_X, TRANSLATE_Y, MOVE_TO_X, MOVE_TO_Y,
    KERNING, CLIP, ROTATE, ELEVATION, RADIUS, BLINK;

    val typeValue = name.lowercase()
}
