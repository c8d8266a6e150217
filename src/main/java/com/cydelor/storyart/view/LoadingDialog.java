/*
 * A dialog that shows a 90dp square animated loading GIF through Glide. show() and dismiss() catch
 * and print any exception instead of passing it to the caller.
 */
package com.cydelor.storyart.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.bzmedia.utils.BZDensityUtil;
import com.cydelor.storyart.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        ImageView pp = new ImageView(context);
        // 90dp in pixels, used for both sides, e.g. 270 px at density 3.0.
        int ww = (int) BZDensityUtil.dip2px(context, 90);
        pp.setLayoutParams(new ViewGroup.LayoutParams(ww, ww));
        // Tying the Glide request to the application context keeps it independent of this dialog's
        // context; asGif decodes the drawable as an animated GIF into the image view.
        Glide.with(context.getApplicationContext()).setDefaultRequestOptions(new RequestOptions())
                .asGif()
                .load(Integer.valueOf(R.drawable.gif_loading))
                .into(pp);
        setContentView(pp);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
