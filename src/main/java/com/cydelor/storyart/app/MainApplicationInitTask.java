/*
 * Runs the filter setup at application start: it sets RenderEngineLoader.loaded, initialises
 * FilterRenderer with the application context, loads its filter list, and logs how many
 * milliseconds that took.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import com.lanrovo.render.engine.RenderEngineLoader;

import app.filter.FilterRenderer;

class MainApplicationInitTask implements Runnable {
    final MainApplication application;

    MainApplicationInitTask(MainApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        // The flag is set before FilterRenderer.init runs, so it already holds when the filters
        // load.
        RenderEngineLoader.loaded = true;
        FilterRenderer.init(application.getApplicationContext());
        FilterRenderer.getFilters();
        Log.d("MainApplication", "FilterSDk init 耗时=" + (System.currentTimeMillis() - start));
    }
}
