/*
 * Maps seekbar movement to filter strength in FilterEditActivity. It applies only while the
 * current menu is a FilterMenu, and the start and stop tracking callbacks are left empty.
 */
package com.cydelor.storyart.activity;

import android.widget.SeekBar;

import com.cydelor.storyart.filter.FilterMenu;

class FilterStrengthSeekListener implements SeekBar.OnSeekBarChangeListener {

    final FilterEditActivity activity;

    FilterStrengthSeekListener(FilterEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made while another menu is active are ignored, and filterStrength keeps
        // its previous value.
        if (activity.currentMenu instanceof FilterMenu) {
            // Progress is divided by 100 to give a fraction. For example, progress 75 gives 0.75;
            // a seekbar max above 100 would produce values above 1.
            activity.filterStrength = (float) progress / 100.0f;
            FilterMenu filterMenu = (FilterMenu) activity.currentMenu;
            filterMenu.setFilterStrength(activity.filterStrength, activity.filterName);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
