/*
 * Base activity that gives each subclass a handler and passes its messages to the overridable
 * onMessage. It also stores the application context in the preferences singleton and adds a slide
 * transition to startActivityForResult. The handler holds the activity only through a weak
 * reference, so a message that arrives after the activity has been collected is dropped.
 */
package com.cydelor.storyart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.cydelor.storyart.R;
import com.cydelor.storyart.config.StoryPreferences;

import java.lang.ref.WeakReference;

public class BaseActivity extends Activity {
    /**
     * Created in onCreate, so it is null before that; subclasses post or send messages through it.
     */
    public WeakHandler handler = null;

    /**
     * Empty hook that subclasses override; it runs for each message the handler delivers while the
     * activity is still reachable.
     */
    protected void onMessage(Message message) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created without a looper argument, so it is bound to the thread running onCreate, the
        // main thread.
        this.handler = new WeakHandler(this);
        // The application context lives as long as the app, so the singleton does not hold on to
        // this activity.
        StoryPreferences.getInstance().context = getApplicationContext();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
        // Runs right after the start, so the new activity slides in and this one slides out.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
    }

    /**
     * Static nested class, so it keeps no implicit reference to the activity; only the weak
     * reference links them.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<BaseActivity> activityRef = null;

        public WeakHandler(BaseActivity baseActivity) {
            this.activityRef = new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message message) {
            BaseActivity baseActivity = this.activityRef.get();
            // Null once the activity has been garbage collected; the message is then ignored.
            if (baseActivity != null) {
                baseActivity.onMessage(message);
            }
        }
    }
}
