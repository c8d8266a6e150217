/*
 * Decides whether the user is licensed and offers the subscription to users who are not.
 */
package com.cydelor.storyart.image;

import android.app.Activity;
import android.content.Context;

import com.cydelor.storyart.config.StoryPreferences;

/**
 * The story editor's licence: the VIP subscription that billing records. Nothing else grants
 * one, so a user whose subscription is not on record is not licensed.
 */
public final class LicenseHelper {
    /**
     * The only instance, since the constructor is private.
     */
    public static final LicenseHelper INSTANCE = new LicenseHelper();

    private LicenseHelper() {
    }

    public boolean isLicensed(Context context) {
        // Reads the VIP flag at each call, so a change recorded by billing takes effect at once.
        return StoryPreferences.getInstance().isVipAds();
    }

    /**
     * The purchase offer for users without a licence: on the first save, then at most once a day,
     * the subscribe page opens (the same record as the other editors' offer).
     */
    public void checkPurchase(Activity activity) {
        // The rate check uses the application context, and the page opens from the activity.
        if (MediaScanner.Companion.shouldShow(activity.getApplicationContext())) {
            MediaScanner.Companion.show(activity);
        }
    }
}
