/*
 * Loads the font list through FontManager, using MainActivity as the context.
 */
package com.cydelor.storyart.app;

import com.cydelor.storyart.image.FontManager;

class MainResourceInitTask implements Runnable {
    final MainActivity activity;

    MainResourceInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FontManager.getFontList(this.activity);
    }
}
