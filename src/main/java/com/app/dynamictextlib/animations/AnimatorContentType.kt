/*
 * The text unit an animator targets; the parser picks it from the config group key.
 */
package com.app.dynamictextlib.animations

/**
 * The part of the text one animator moves: each char, each word, each line, all of it, or the
 * background box behind each line.
 */
enum class AnimatorContentType {
    ALPHABET, WORD, LINE, WHOLE_TEXT, BACKGROUND
}
