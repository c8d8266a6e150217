/*
 * Submit button of a dialog page with five options. Which options are marked is read from the
 * visibility of line1_up to line5_up, which the ToggleLine listeners flip, into a map of "1" and
 * "0" flags. With at least one mark, it logs the map, calls billingManager.show, closes the dialog
 * and shows a success toast; with none, it only shows a toast asking for a choice.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.cydelor.storyart.analytics.AnalyticsHelper;

import instagram.story.collage.maker.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SubmitFeedbackListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    SubmitFeedbackListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Keys feedback_name1 to feedback_name5 map to "1" when the matching mark is VISIBLE and
        // to "0" otherwise, so the map always holds five entries.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (dialog.findViewById(R.id.line1_up).getVisibility() == View.VISIBLE) {
            hashMap.put("feedback_name1", "1");
        } else {
            hashMap.put("feedback_name1", "0");
        }
        if (dialog.findViewById(R.id.line2_up).getVisibility() == View.VISIBLE) {
            hashMap.put("feedback_name2", "1");
        } else {
            hashMap.put("feedback_name2", "0");
        }
        if (dialog.findViewById(R.id.line3_up).getVisibility() == View.VISIBLE) {
            hashMap.put("feedback_name3", "1");
        } else {
            hashMap.put("feedback_name3", "0");
        }
        if (dialog.findViewById(R.id.line4_up).getVisibility() == View.VISIBLE) {
            hashMap.put("feedback_name4", "1");
        } else {
            hashMap.put("feedback_name4", "0");
        }
        if (dialog.findViewById(R.id.line5_up).getVisibility() == View.VISIBLE) {
            hashMap.put("feedback_name5", "1");
        } else {
            hashMap.put("feedback_name5", "0");
        }
        // Counts the "1" values; HashMap order does not matter, since only the total is used.
        // Example: marks 2 and 4 visible give name2 and name4 as "1", the others as "0", and num =
        // 2.
        int num = 0;
        Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> en = iterator.next();
            String temp = en.getValue();
            if (temp.equalsIgnoreCase("1")) {
                num++;
            }
        }
        // Any nonzero count submits; on zero the dialog stays open so the user can still pick an
        // option.
        if (num > 0) {
            AnalyticsHelper.logEventWithParams(activity, "evaluate_dialog_submit_click", hashMap);
            LikeAppDialog.billingManager.show(activity, true);
            dialog.dismiss();
            Toast.makeText(activity, R.string.dialog_rate_page2_submit_seccess_tips, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.dialog_rate_page2_submit_no_choice_tips, Toast.LENGTH_SHORT).show();
        }
    }
}
