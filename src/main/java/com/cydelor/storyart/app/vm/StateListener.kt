/*
 * Callback contract for an open/closed toggle and a separate reset.
 */
package com.cydelor.storyart.app.vm

interface StateListener {
    fun onToggle(opened: Boolean)

    fun onReset()
}
