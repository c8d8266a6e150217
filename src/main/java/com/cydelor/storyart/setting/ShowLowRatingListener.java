/*
 * Low-rating button of a two-page rating dialog: with network, it logs the "star1_4" event and
 * swaps rl_rate_page for rl_123_page inside the same dialog; offline, nothing happens.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;

import instagram.story.collage.maker.R;

final class ShowLowRatingListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    ShowLowRatingListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            AnalyticsHelper.logEventWithParam(activity, "evaluate_dialog_button_click", "button_item", "star1_4");
            // rl_rate_page becomes INVISIBLE, not GONE, so it keeps its space under the page now
            // shown.
            dialog.findViewById(R.id.rl_123_page).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.rl_rate_page).setVisibility(View.INVISIBLE);
        }
    }
}
