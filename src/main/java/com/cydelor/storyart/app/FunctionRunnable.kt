/*
 * Runnable that invokes the given Kotlin lambda when run.
 */
package com.cydelor.storyart.app

internal class FunctionRunnable(val action: () -> Unit) : Runnable {

    override fun run() {
        action.invoke()
    }
}
