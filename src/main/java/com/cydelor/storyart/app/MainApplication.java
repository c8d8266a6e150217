/*
 * Sets up the process when the application is created. Preferences context, filter utilities and
 * resource paths are initialized in every process. Media, screen, host, Facebook, statistics,
 * activity tracking, a background init task and AppsFlyer tracking run only when the current
 * process name matches the package name. The process name comes from matching this process id
 * against the running processes.
 */
package com.cydelor.storyart.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.storyart.analytics.StatApi;
import com.cydelor.storyart.common.toast.LogUtil2;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.ResourcePaths;
import com.cydelor.storyart.image.ScreenUtils;
import com.cydelor.storyart.resource.HostProperty;

import java.util.ArrayList;

public class MainApplication extends MultiDexApplication {
    private static final String TAG = "MainApplication";

    private ActivityTracker mActivityLifecycleCallbacks = new ActivityTracker();

    /**
     * The tracker is registered only in the main process, so it only sees activities started
     * there.
     */
    public ArrayList<Activity> getActivityList() {
        return mActivityLifecycleCallbacks != null ? mActivityLifecycleCallbacks.getActivities() : null;
    }

    /**
     * Scans the running processes for this pid and returns null when there is no match or no
     * process list.
     */
    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Observers receive events only while their lifecycle is active, and auto-clear is
        // enabled.
        LiveEventBus.config()
                .lifecycleObserverAlwaysActive(false)
                .autoClear(true)
                .enableLogger(false);

        String processName = getCurProcessName(getApplicationContext());
        StoryPreferences.getInstance().context = getApplicationContext();
        FilterUtil.init(getApplicationContext());
        ResourcePaths.init(getApplicationContext());

        // A null name also skips this block, so only the shared setup above runs.
        if (processName != null && processName.equals(getPackageName())) {
            BZMedia.init(getApplicationContext(), false);
            LogUtil2.setVerbose(false);

            ScreenUtils.init(getApplicationContext());

            HostProperty.init(MainApplication.this);

            FacebookSdk.sdkInitialize(getApplicationContext());

            StatApi.init(getApplicationContext());
            StatApi.setDebugMode(false);

            registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

            // Further initialization runs on its own thread so that onCreate returns without
            // waiting for it.
            new Thread(new MainApplicationInitTask(this)).start();

            // Appsflyer
            MainConversionListener conversionListener = new MainConversionListener(this);
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(this);
        }
    }

}
