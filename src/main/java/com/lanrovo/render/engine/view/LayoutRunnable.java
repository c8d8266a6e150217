/*
 * Once run, requests a new layout of the view, then passes the view's displayRect to its
 * layout-done listener if one is set.
 */
package com.lanrovo.render.engine.view;

/**
 * Posted after applyLayout sized the children: lays them out at the display rect and reports it.
 */
class LayoutRunnable implements Runnable {
    final FilterView view;

    LayoutRunnable(FilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
        if (view.layoutDoneListener != null) {
            // displayRect is read when this runs, not when it was posted.
            view.layoutDoneListener.onLayoutDone(view.displayRect);
        }
    }
}
