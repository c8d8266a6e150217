/*
 * Three loading events, each carrying a fixed integer code from 0 to 2.
 */
package com.cydelor.storyart.app.vm

/**
 * Loading-indicator events of the template detail page; i is the code observers compare.
 */
enum class TemplateDetailLoadingStatusEnum(val i: Int) {
    LOADING(0),
    HIDE_LOADING(1),
    LOADING_FINISH(2)
}
