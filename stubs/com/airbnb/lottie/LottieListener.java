/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

/**
 * Receives the result of a {@link LottieTask} on the main thread.
 */
public interface LottieListener<T> {
    void onResult(T result);
}
