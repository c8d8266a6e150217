/*
 * Static helpers that build and show dialogs. showDialog wraps CustomDialogFactory and returns the
 * dialog even when showing it fails. showRateDialog shows a fixed layout that an outside touch
 * cannot close, so only its OK button or the back key closes it.
 */
package com.cydelor.storyart.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydelor.common.base.ui.dialog.CustomDialogFactory;

import instagram.story.collage.maker.R;

public class DialogUtils {

    /*
     * 弹出带左右按钮的提示框，dialog会显示出来
     * */
    public static Dialog showDialog(Context context, String title, String content, String title_left, String title_right, View.OnClickListener onLeftClickListener, View.OnClickListener onRightClickListener) {
        Dialog dialog = CustomDialogFactory.create(context, title, content, title_left, title_right, onLeftClickListener, onRightClickListener);
        // A failure of show, such as a window that is already gone, is printed instead of thrown,
        // so the caller still gets the dialog object back.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static void showRateDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.AlterDialog);
        dialog.setContentView(R.layout.dialog_apprename_alter);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new DismissDialogListener(dialog));
        dialog.show();
    }
}
