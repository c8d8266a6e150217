/*
 * Loading variant of SavingDialog: it shows video_cliploading_progress sized to its content, wires
 * no cancel button, and reports progress as "Loading N%" instead of the localized saving text.
 */
package com.cydelor.storyart.video;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelor.storyart.R;

public class LoadingDialog extends SavingDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        setContentView(R.layout.video_cliploading_progress);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        //添加在setContentView之后
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        percentView = (TextView) findViewById(R.id.progress_precent_view);
        // Since it can't be cancelled and has no cancel button, it stays up until code calls
        // dismiss.
        this.setCancelable(false);
    }

    @Override
    public void updateProgress(int pos) {
        progressBar.setProgress(pos);
        percentView.setText("Loading " + pos + "%");
    }
}
