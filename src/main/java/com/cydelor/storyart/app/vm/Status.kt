/*
 * Four playback states a view model can report to the preview.
 */
package com.cydelor.storyart.app.vm

/**
 * Playback state of the MV editor preview.
 */
enum class Status {
    NONE,
    START,
    PAUSE,
    RESTART
}
