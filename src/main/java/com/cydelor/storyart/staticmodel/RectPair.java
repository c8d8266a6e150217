/*
 * Mutable holder for two RectF references, stored as given without copying.
 */
package com.cydelor.storyart.staticmodel;

import android.graphics.RectF;

public class RectPair {
    public RectF first;
    public RectF second;

    public RectPair(RectF first, RectF second) {
        this.first = first;
        this.second = second;
    }
}
