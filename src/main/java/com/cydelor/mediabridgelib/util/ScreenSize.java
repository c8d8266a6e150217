/*
 * Immutable pair of pixel dimensions: both fields are fixed by the constructor and only read
 * afterwards.
 */
package com.cydelor.mediabridgelib.util;

/**
 * A screen width and height in px.
 */
public class ScreenSize {
    private final int w;
    private final int h;

    public ScreenSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
