/*
 * Holds one process-wide cached thread pool behind a lazily created singleton. The holder class
 * creates it on the first getInstance call, and execute submits tasks that the pool runs on new or
 * reused threads.
 */
package com.cydelor.storyart.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private ExecutorService mThreadPool;

    private static class SingletonHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ThreadPoolManager() {
        this.mThreadPool = Executors.newCachedThreadPool();
    }

    public void execute(Runnable runnable) {
        mThreadPool.execute(runnable);
    }
}
