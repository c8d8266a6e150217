/*
 * Opens SettingWebActivity with the privacy title as "text" and the policy page address as "http".
 */
package com.cydelor.storyart.setting.feedback;

import android.content.Intent;
import android.view.View;

import com.cydelor.storyart.setting.SettingWebActivity;

import instagram.story.collage.maker.R;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    PrivacyPolicyClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent2 = new Intent(activity.getApplicationContext(), SettingWebActivity.class);
        intent2.putExtra("text",
                activity.getResources().getString(R.string.about_privacy));
        // The host comes from the web_host system property, with a fixed default when it is unset,
        // and the policy path is appended to it.
        intent2.putExtra(
                "http",
                System.getProperty("web_host", "http://res.company.example") + "/aboutus/src/policy.html");
        activity.startActivity(intent2);
    }
}
