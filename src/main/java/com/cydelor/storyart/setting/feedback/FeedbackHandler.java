/*
 * Runs the screen's actions sent as numbered messages: 1 removes the image chosen for deletion and
 * refreshes submit, 2 asks to confirm a delete, 3 reports an image over the size limit, and 4
 * resets the form after a successful submit. Other codes are ignored.
 */
package com.cydelor.storyart.setting.feedback;

import android.os.Handler;
import android.os.Message;

import instagram.story.collage.maker.R;

class FeedbackHandler extends Handler {

    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {   // 删除图片
                activity.imageUploadView.removeSelectedImage();
                activity.updateSubmitState();
                break;
            }
            case 2: {   // 删除图片确认
                activity.dialogManager.showDeleteDialog();
                break;
            }
            case 3: {   // 图片太大
                activity.dialogManager.showConfirmDialog(activity.getResources().getString(R.string.setting_feedback_less_than_3mb));
                break;
            }
            case 4: {   // 发送成功
                activity.resetForm();
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
