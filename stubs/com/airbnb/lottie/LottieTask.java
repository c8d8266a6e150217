/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a load on a background thread and hands a non-null result to its listeners on the main
 * thread; a failed load is logged and no listener is called.
 */
public class LottieTask<T> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "lottie-task");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<LottieListener<T>> listeners = new ArrayList<>();
    private LottieResult<T> result;

    LottieTask(Callable<LottieResult<T>> load) {
        EXECUTOR.execute(() -> {
            LottieResult<T> r;
            try {
                r = load.call();
            } catch (Throwable e) {
                r = new LottieResult<>(null, e);
            }
            final LottieResult<T> done = r;
            MAIN.post(() -> finish(done));
        });
    }

    /** Already-known result (cache hit); listeners still run on the main thread. */
    LottieTask(LottieResult<T> result) {
        this.result = result;
    }

    /**
     * A known result reaches a new listener through a post to the main thread, so only after this
     * returns, whereas Lottie calls the listener at once; there are also no failure listeners.
     */
    public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
        listeners.add(listener);
        if (result != null && result.getValue() != null) {
            final T value = result.getValue();
            MAIN.post(() -> listener.onResult(value));
        }
        return this;
    }

    private synchronized void finish(LottieResult<T> r) {
        result = r;
        if (r.getValue() == null) {
            Log.w("LottieTask", "load failed", r.exception);
            return;
        }
        for (LottieListener<T> listener : new ArrayList<>(listeners)) {
            listener.onResult(r.getValue());
        }
    }
}
