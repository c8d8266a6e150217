/*
 * Runs one task for the serial executor, then calls scheduleNext in a finally block so that a
 * throwing task still lets the queue advance.
 */
package com.cydelor.advanceditor.shop.async;

class AsyncTaskRunnableWrapper implements Runnable {

    final AsyncTask.SerialExecutor task;
    final Runnable runnable;

    AsyncTaskRunnableWrapper(AsyncTask.SerialExecutor event, Runnable asyncTaskRunnable){
        this.task = event;
        this.runnable = asyncTaskRunnable;
    }
    @Override
    public void run() {
        try {
            this.runnable.run();
        } finally {
            this.task.scheduleNext();
        }
    }
}
