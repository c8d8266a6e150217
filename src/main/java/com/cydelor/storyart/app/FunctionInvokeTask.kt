/*
 * Wraps a Kotlin lambda as a Runnable that calls it on each run.
 */
package com.cydelor.storyart.app

internal class FunctionInvokeTask(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
