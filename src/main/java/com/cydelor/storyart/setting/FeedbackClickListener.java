/*
 * Feedback button handler for QAWebActivity: opens FeedbackActivity only when the network is
 * connected, and otherwise shows a network-unavailable toast. It matches SettingActivity's
 * feedback item except that no analytics event is logged.
 */
package com.cydelor.storyart.setting;

import android.content.Intent;
import android.view.View;

import com.cydelor.common.utils.MessageToast;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.storyart.setting.feedback.FeedbackActivity;

import instagram.story.collage.maker.R;

class FeedbackClickListener implements View.OnClickListener{
    final QAWebActivity activity;

    FeedbackClickListener(QAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(NetworkUtil.isNetworkConnected(activity.getApplicationContext())){
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        }else{
            MessageToast.showMessage(activity, 0, R.string.sns_msg_network_unavailable);
        }
    }
}
