/*
 * Phases of a dynamic text: editing, entering, exiting and looping.
 */
package com.app.dynamictextlib.animations

/**
 * The stage the text is in: still while edited, entering, leaving, or looping.
 */
enum class AnimatorStageType {
    EDIT, ENTER, OUT, CONTINUOUS
}
