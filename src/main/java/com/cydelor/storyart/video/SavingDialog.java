/*
 * Untitled, non-cancelable progress dialog: initViews inflates the layout and wires the cancel
 * button, updateProgress fills the bar and the percent text, and a cancel tap is passed to the
 * registered CancelListener. updateProgress uses the views that initViews finds, so initViews has
 * to run first.
 */
package com.cydelor.storyart.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelor.storyart.R;

public class SavingDialog extends Dialog
        implements View.OnClickListener {
    /**
     * These are protected so a subclass such as LoadingDialog can fill them in its own initViews.
     */
    protected Button cancelButton;
    protected ProgressBar progressBar;
    protected TextView percentView;

    private CancelListener cancelListener;

    public interface CancelListener {
        public void onCancel();
    }

    public SavingDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before any content view is set, so it is done
        // in the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Same effect as setCancelListener; either one replaces the previous listener.
     */
    public void setCancelCallback(CancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from dismissing is caught and printed, so it never reaches the caller.
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is handled; with no listener the tap does nothing and the dialog
        // stays open.
        if (view.getId() == R.id.saving_cancal_button) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    public void initViews(Context context) {
        setContentView(R.layout.video_saving_progress);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        //添加在setContentView之后
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        percentView = (TextView) findViewById(R.id.progress_precent_view);
        cancelButton = (Button) findViewById(R.id.saving_cancal_button);
        cancelButton.setOnClickListener(this);
        this.setCancelable(false);
    }

    public void updateProgress(int pos) {
        progressBar.setProgress(pos);
        // The localized prefix is joined directly to the number, e.g. 42 gives the prefix followed
        // by "42%".
        percentView.setText(getContext().getString(R.string.video_saving) + pos + "%");
    }
}
