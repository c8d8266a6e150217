/*
 * Chooses the first real screen at app launch, then finishes so the splash is not left on the back
 * stack. If the preferences or their context are missing it goes straight to the main screen.
 * Otherwise it shows the guide on first use (isFirstUse defaults to true), then the subscription
 * screen at most once a day for users without VIP, and the main screen in all other cases.
 */
package com.cydelor.storyart.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.store.SubscribeActivity;

import instagram.story.collage.maker.R;

public class SplashActivity extends Activity {
    private StoryPreferences preferences = StoryPreferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (preferences == null || preferences.context == null) {
            Intent maint = new Intent(this, MainActivity.class);
            startActivity(maint);
        } else {
            if (preferences.getBooleanPrefDefault("isFirstUse", true)) {
                Intent editt = new Intent(this, GuideActivity.class);
                startActivity(editt);
            } else if (shouldShowSubscribe()) {
                Intent sub = new Intent(this, SubscribeActivity.class);
                sub.putExtra("goto_mainactivity", false);
                sub.putExtra("key_back_to_main", true);
                startActivity(sub);
            } else {
                Intent maint = new Intent(this, MainActivity.class);
                startActivity(maint);
            }
        }
        finish();
    }

    /**
     * Returns true at most once per 24 hours (86,400,000 ms) and records the current time whenever
     * it does, so each call that returns true starts a new day. With no stored time the default 0
     * makes the first check true.
     */
    private boolean shouldShowSubscribe() {
        final long OneDay = 24 * 3600 * 1000;
        boolean show = false;
        Context context = StoryPreferences.getInstance().context;
        if (context != null && !StoryPreferences.getInstance().isVipAds()) {
            long lastTime = preferences.getLongPref("sp_key_sub_enter_time", 0L);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime >= OneDay) {
                show = true;
                StoryPreferences.getInstance().putLongPref("sp_key_sub_enter_time", currentTime);
            }
        }
        return show;
    }
}
