/*
 * Pushes a list of sections into the home screen: it first updates the shop tag on MainActivity,
 * then hands the list to the home fragment.
 */
package com.cydelor.storyart.app;

import com.cydelor.storyart.app.home.HomeFragment;

import java.util.List;

class MainFragmentListTask implements Runnable {
    final MainActivity activity;
    final List items;

    MainFragmentListTask(MainActivity activity, List list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void run() {
        activity.updateShopTag();
        HomeFragment homeFragment = activity.getHomeFragment();
        // The home fragment may not exist yet; in that case only the shop tag is updated and the
        // list is dropped.
        if (homeFragment != null) {
            homeFragment.setSections(items);
        }
    }
}
