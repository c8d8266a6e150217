/*
 * Decides whether the billing query is due. The last time is read from
 * "sp_key_homepage_syncsubinfo", and billing starts again once more than 30 days have passed.
 */
package com.cydelor.storyart.app;

class MainSubInfoSyncTask implements Runnable {
    final MainActivity activity;

    MainSubInfoSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    private void checkSubInfoSync() {
        long now = System.currentTimeMillis();
        // With now as the default, a missing key reads back as now, and that value is then stored
        // as the first sync time.
        long lastSyncTime = this.activity.dataStore.getLong("sp_key_homepage_syncsubinfo", now);
        if (now == lastSyncTime) {
            this.activity.dataStore.putLong("sp_key_homepage_syncsubinfo", now);
        }
        // 30 days is 1000 × 86400 × 30 = 2,592,000,000 ms; a stored time in the future fails the
        // now > lastSyncTime check and does nothing.
        if (now > lastSyncTime && now - lastSyncTime > 1000L * 86400 * 30) {
            this.activity.initBilling();
        }
    }

    @Override
    public void run() {
        checkSubInfoSync();
    }
}
