/*
 * Generic over the result, so the single picker can pass one item and the multi picker a list.
 */
package com.melnetor.gallery;

import android.content.Intent;

/**
 * Gets the picked item(s) and answers with the screen to open next; null means nothing to open.
 */
public interface OnResultListener<T> {
    Intent onResultAttached(T result);
}
