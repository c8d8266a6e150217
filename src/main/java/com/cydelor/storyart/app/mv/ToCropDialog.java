/*
 * Modal dialog, sized to its content and not cancelable with the back key, that offers cropping or
 * going to the gallery. Each of its three buttons dismisses it, and the crop and gallery buttons
 * first call the matching listener method if one is set.
 */
package com.cydelor.storyart.app.mv;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import instagram.story.collage.maker.R;

public class ToCropDialog extends Dialog implements View.OnClickListener {
    private ToCropDialogListener listener;

    public ToCropDialog(Context context) {
        super(context);
        // 消除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialog();
    }

    public void setDialogListener(ToCropDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The close button has no case here, so it only dismisses.
        switch (view.getId()) {
            case R.id.btn_to_crop:
                if (listener != null) {
                    listener.onCropClick();
                }
                break;
            case R.id.btn_to_gallery:
                if (listener != null) {
                    listener.onGalleryClick();
                }
                break;
        }

        if (isShowing()) {
            this.dismiss();
        }
    }

    public void initDialog() {
        this.setContentView(R.layout.dialog_mv_tocrop);
        // WRAP_CONTENT on both sides replaces the default dialog window width, so the window fits
        // the layout.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        // 从界面设置点击监听
        findViewById(R.id.iv_colse).setOnClickListener(this);
        findViewById(R.id.btn_to_crop).setOnClickListener(this);
        findViewById(R.id.btn_to_gallery).setOnClickListener(this);
        setCancelable(false);
    }

    public interface ToCropDialogListener {
        void onCropClick();
        void onGalleryClick();
    }
}
