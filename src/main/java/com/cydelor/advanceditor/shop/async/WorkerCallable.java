/*
 * Marks the owning task as invoked, drops the thread to background priority (10), runs
 * doInBackground with params, then posts the result and returns it.
 */
package com.cydelor.advanceditor.shop.async;

import android.os.Process;

/**
 * 在后台线程执行任务并投递结果的 callable
 */
class WorkerCallable extends AsyncTask.ParamsCallable {

    final AsyncTask task;

    WorkerCallable(AsyncTask task){
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        this.task.taskInvoked.set(true);
        Process.setThreadPriority(10);
        AsyncTask asyncTask = this.task;
        Object result = asyncTask.doInBackground(params);
        asyncTask.postResult(result);
        return result;
    }
}
