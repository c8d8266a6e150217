/*
 * Growth directions, read from config strings such as "left_to_right" after uppercasing.
 */
package com.app.dynamictextlib.animations

/**
 * The way a clip or background rect grows.
 */
enum class AnimationDirectionType {
    NONE, LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP, CENTER_TO_LEFT_AND_RIGHT
}
