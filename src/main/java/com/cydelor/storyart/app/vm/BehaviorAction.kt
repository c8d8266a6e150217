package com.cydelor.storyart.app.vm

/**
 * CollectionViewModel forwards delete requests and selection-mode changes to this host.
 */
interface BehaviorAction {
    fun onEnter()
    fun onExit()
    fun onSelectionChanged(selectMode: Boolean)
    fun onDelete()
}
