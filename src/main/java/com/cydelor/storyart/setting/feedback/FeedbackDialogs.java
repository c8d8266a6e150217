/*
 * Builds and owns the two feedback dialogs: a confirm dialog with a changeable message and one
 * button, and a delete dialog with cancel and sure buttons. Their button listeners close the
 * dialogs and, for a delete or the success message, post numbered messages on the activity's
 * handler. That is why the handler and the message view are package-visible.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import instagram.story.collage.maker.R;

public class FeedbackDialogs {
    Handler handler;
    Dialog deleteDialog;   // 删除对话框
    private TextView cancelView;   // 删除对话框-Cancel键
    private TextView sureView; // 删除对话框-Sure键

    Dialog confirmDialog;   // 提示对话框
    private TextView confirmView;  // 确认键
    TextView descriptionView; // 提示描述

    public FeedbackDialogs(Activity activity, Handler handler) {
        this.handler = handler;
        initConfirmDialog(activity);
        initDeleteDialog(activity);
    }

    private void initConfirmDialog(Activity activity) {
        confirmDialog = new Dialog(activity, R.style.Theme_dialog);
        confirmDialog.setContentView(R.layout.dialog_feedback_conform);
        confirmDialog.setOnDismissListener(new ConfirmDialogDismissListener(this, activity));

        ViewGroup.LayoutParams param = confirmDialog.findViewById(R.id.dialog_feedback_conform_rl).getLayoutParams();
        // The confirm dialog's root layout is set to 78% of the screen width, e.g. 1080 px gives
        // 842 px.
        param.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.78);

        descriptionView = (TextView) confirmDialog.findViewById(R.id.description);
        confirmView = (TextView) confirmDialog.findViewById(R.id.conform);
        confirmView.setOnClickListener(new ConfirmClickListener(this));
    }

    private void initDeleteDialog(Activity activity) {
        deleteDialog = new Dialog(activity, R.style.Theme_dialog);
        deleteDialog.setContentView(R.layout.dialog_feedback_delete_conform);

        cancelView = (TextView) deleteDialog.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new DeleteCancelClickListener(this));

        sureView = (TextView) deleteDialog.findViewById(R.id.sure);
        sureView.setOnClickListener(new DeleteSureClickListener(this));
    }

    // 显示删除对话框
    public void showDeleteDialog() {
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    // 显示对话框
    public void showConfirmDialog(String text) {
        // While the dialog is already showing, a new message is ignored and the current text is
        // kept.
        if (!confirmDialog.isShowing()) {
            descriptionView.setText(text);
            confirmDialog.show();
        }
    }

    // 关闭对话框
    public boolean dismissDialog() {
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return true;
        }
        if (deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            return true;
        }
        return false;
    }
}
