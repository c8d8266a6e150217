/*
 * Five-star button of a rating dialog. When the network is available, it calls
 * billingManager.show, logs the "star5" event, opens this app's page in the store and closes the
 * dialog. Offline, the tap does nothing.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.storyart.image.PermissionUtil;

import instagram.story.collage.maker.R;

final class RateStoreListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    RateStoreListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            try {
                LikeAppDialog.billingManager.show(activity, true);
                AnalyticsHelper.logEventWithParam(activity, "evaluate_dialog_button_click", "button_item", "star5");
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent is pinned to the store app when that app is installed, so no chooser
                // appears; otherwise any handler of market: links may take it.
                if (PermissionUtil.isResourceAvailable(activity, "com.android.vending")) {
                    intent.setPackage("com.android.vending");
                }
                activity.startActivity(intent);
                dialog.dismiss();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.text_not_installed_market_app, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
