/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.cydelor.storyart.app.vm

/**
 * Receives the result of a background job, on the job's thread.
 */
interface ResultCallback<T> {
    fun onResult(result: T)
}
