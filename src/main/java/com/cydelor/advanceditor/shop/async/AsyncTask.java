/*
 * Runs background work with callbacks on the main thread. executeOnExecutor moves the task from
 * PENDING to RUNNING and calls onPreExecute on the calling thread. It then submits the task's one
 * WorkerCallable, wrapped in a FutureTask, to the given executor. postResult and publishProgress
 * post FinishRunnable and ProgressRunnable to a main-looper Handler. FinishRunnable chooses
 * onCancelled or onPostExecute from the cancelled flag, then sets FINISHED. execute uses
 * SERIAL_EXECUTOR, which queues tasks and hands them to THREAD_POOL_EXECUTOR one at a time.
 */
package com.cydelor.advanceditor.shop.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The shop's own copy of android.os.AsyncTask: doInBackground on a worker thread, onPreExecute,
 * onProgressUpdate and onPostExecute (or onCancelled) on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Has 2 core threads and up to 8, with idle extras ended after 1 s. Extra threads are added
     * only once the 128-slot queue is full. Beyond 8 running plus 128 queued, ThreadPoolExecutor's
     * default policy throws RejectedExecutionException.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 8, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new AsyncTaskThreadFactory());

    /** Runs tasks one at a time, in order, on the thread pool. */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Bound to the main looper, so every callback runs on the main thread whichever thread posts.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Status status = Status.PENDING;
    /**
     * There is one worker per task, and the status check lets it be submitted only once.
     */
    private final WorkerCallable worker = new WorkerCallable(this);

    /** A callable that carries the task's parameters. */
    abstract static class ParamsCallable<P, R> implements Callable<R> {
        /**
         * Set in executeOnExecutor just before the worker is submitted.
         */
        P[] params;
    }

    static class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        private Runnable active;

        @Override
        public synchronized void execute(Runnable r) {
            // The runnable is queued wrapped with this executor. It starts at once only when no
            // task is active.
            tasks.offer(new AsyncTaskRunnableWrapper(this, r));
            if (active == null) {
                scheduleNext();
            }
        }

        synchronized void scheduleNext() {
            // Assigns and tests in one step. When the queue is empty, active becomes null, so the
            // next execute starts its task right away.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /** Delivers the result (or cancellation) on the main thread. */
    private static class FinishRunnable implements Runnable {
        private final AsyncTask task;
        private final Object result;

        FinishRunnable(AsyncTask task, Object result) {
            this.task = task;
            this.result = result;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // A cancelled task gets onCancelled even if its work finished normally.
            if (task.isCancelled()) {
                task.onCancelled(result);
            } else {
                task.onPostExecute(result);
            }
            // Status becomes FINISHED only after the callback has run, on the main thread.
            task.status = Status.FINISHED;
        }
    }

    /** Delivers progress values on the main thread. */
    private static class ProgressRunnable implements Runnable {
        private final AsyncTask task;
        private final Object[] values;

        ProgressRunnable(AsyncTask task, Object[] values) {
            this.task = task;
            this.values = values;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            task.onProgressUpdate(values);
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after a cancel is dropped; values posted before it still arrive.
        if (!isCancelled()) {
            mainHandler.post(new ProgressRunnable(this, values));
        }
    }

    void postResult(Result result) {
        mainHandler.post(new FinishRunnable(this, result));
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Only the flag is set. The result then goes to onCancelled instead of onPostExecute, and
        // publishProgress stops posting.
        cancelled.set(true);
        return true;
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    /**
     * Starts the task once; a second start throws IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Any status but PENDING throws, so a running or finished task cannot be started again.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: it has already been started");
        }
        status = Status.RUNNING;
        // Runs synchronously on the caller's thread, before the work is submitted.
        onPreExecute();
        // The parameters are stored before submission so the worker sees them.
        worker.params = params;
        exec.execute(new FutureTask<Object>(worker));
        return this;
    }
}
