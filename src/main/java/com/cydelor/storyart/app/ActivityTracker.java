/*
 * Forwards each activity's created, started, resumed, paused and stopped events to StatApi. It
 * also keeps a list of activities that have been created but not yet destroyed. Activities are
 * added on creation and removed on destruction, and getActivities hands out that same mutable
 * list. Saving instance state does nothing here.
 */
package com.cydelor.storyart.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydelor.storyart.analytics.StatApi;

import java.util.ArrayList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities are kept in creation order. Because add does no contains check, an instance
     * reported as created twice is stored twice.
     */
    private ArrayList<Activity> activities = new ArrayList<>();

    public ArrayList<Activity> getActivities() {
        return this.activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        StatApi.onCreate(activity);
        if (this.activities != null) {
            this.activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        StatApi.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        StatApi.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StatApi.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        StatApi.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The contains check makes destroying an untracked activity a no-op. remove drops only the
        // first matching entry.
        if (this.activities != null && this.activities.contains(activity)) {
            this.activities.remove(activity);
        }
    }
}
