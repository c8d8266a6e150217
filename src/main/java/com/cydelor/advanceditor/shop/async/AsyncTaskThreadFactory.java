/*
 * Creates threads named "AsyncTask #1", "AsyncTask #2" and so on, with a separate count for each
 * factory.
 */
package com.cydelor.advanceditor.shop.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Custom thread factory to count the thread
 */
final class AsyncTaskThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber;

    AsyncTaskThreadFactory(){
        threadNumber = new AtomicInteger(1);
    }


    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement is atomic, so concurrent calls get distinct numbers.
        return new Thread(runnable, "AsyncTask #"+ threadNumber.getAndIncrement());
    }
}
