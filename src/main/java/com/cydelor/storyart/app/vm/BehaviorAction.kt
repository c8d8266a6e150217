package com.cydelor.storyart.app.vm

/**
 * CollectionViewModel forwards delete requests and selection-mode changes to this host; the
 * collection binding sends its back (onExit) and make-work (onEnter) taps here too.
 */
interface BehaviorAction {
    fun onEnter()
    fun onExit()
    fun onSelectionChanged(selectMode: Boolean)
    fun onDelete()
}
