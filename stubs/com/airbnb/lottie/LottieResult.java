/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

/**
 * A parsed value, or the error that stopped parsing (value then null).
 */
public final class LottieResult<V> {
    private final V value;
    final Throwable exception;

    LottieResult(V value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }

    public V getValue() {
        return value;
    }
}
