/*
 * Shows a dialog with a title and yes/no buttons, taking the title text and dp sizes from the
 * arguments Bundle that newInstance writes. onStart and onViewCreated both read those arguments,
 * so the fragment has to be built through newInstance. The two buttons get listeners that dismiss
 * the dialog and then report to the callback set through setCallback, which is package-visible so
 * those listeners can read it.
 */
package com.cydelor.storyart.common.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.common.R;

public class ConfirmDialogFragment extends DialogFragment {
    DialogCallback callback;
    private TextView noButton;
    private TextView titleView;
    private TextView yesButton;

    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated, so the window feature is requested before any
        // content is added; the window background is replaced with a plain ColorDrawable.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.dialog_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart, once the dialog window exists, and the stored dp values
        // are converted to pixels.
        getDialog().getWindow().setLayout(DensityUtil.dpToPx(getActivity(), getArguments().getInt("height")), DensityUtil.dpToPx(getActivity(), getArguments().getInt("width")));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.yesButton = (TextView) view.findViewById(R.id.tv_dialog_yes);
        this.noButton = (TextView) view.findViewById(R.id.tv_dialog_no);
        this.titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        this.titleView.setText(getArguments().getString("title"));
        this.noButton.setOnClickListener(new CancelClickListener(this));
        this.yesButton.setOnClickListener(new ConfirmClickListener(this));
    }

    public static ConfirmDialogFragment newInstance(String title, int height, int width) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("height", height);
        args.putInt("width", width);
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null callback is allowed; the listeners then only dismiss the dialog.
     */
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }
}
