/*
 * Runnable that asks FilterEditActivity to load its filter image again, for posting to a handler
 * or view.
 */
package com.cydelor.storyart.activity;

class FilterEditRefreshRunnable implements Runnable {

    final FilterEditActivity activity;

    FilterEditRefreshRunnable(FilterEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.loadFilterImage();
    }
}
