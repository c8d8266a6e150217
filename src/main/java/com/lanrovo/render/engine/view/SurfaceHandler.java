/*
 * Posts work to the main looper for a FilterView, which it reaches only through viewRef; that
 * reference reads null once the view has been collected.
 */
package com.lanrovo.render.engine.view;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of a FilterView; holds the view weakly so pending messages do not keep it.
 */
class SurfaceHandler extends Handler {
    final WeakReference<FilterView> viewRef;

    SurfaceHandler(FilterView view) {
        super(Looper.getMainLooper());
        this.viewRef = new WeakReference<>(view);
    }
}
