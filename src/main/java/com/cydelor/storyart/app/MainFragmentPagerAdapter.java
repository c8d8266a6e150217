/*
 * Pager adapter backed by MainActivity.mFragments: the page count is the list size, and page i is
 * the fragment at index i.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    MainFragmentPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        Log.i("MainActivity", "getItem position : " + i);
        // Indexes straight into the shared list, so i has to be within 0 to size minus one.
        return activity.mFragments.get(i);
    }

    @Override
    public int getCount() {
        // Reads the list on every call, so the count follows mFragments as it changes.
        return activity.mFragments.size();
    }
}
