/*
 * Shows a full-width dialog pinned to the bottom of the screen whose content slides up and fades
 * in on show, and slides down and fades out on dismiss. Every setContentView overload records the
 * content view so both animations can target it. dismiss() does not close the window itself: it
 * starts the exit animation, whose DialogAnimationListener sets the animating flag and, when the
 * animation ends, posts a DismissDialogTask that closes the window through dismissNow(). While the
 * exit animation runs, further dismiss() calls return early.
 */
package com.cydelor.storyart.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.cydelor.storyart.R;

public class BottomSheetDialog extends Dialog {
    /**
     * Dimension resource id, not a pixel count; onCreate resolves it to the window height.
     */
    private int heightRes;
    /**
     * View last passed to or inflated by setContentView; both animations run on it and the
     * finishing dismiss is posted to it. While it is null both animations are skipped.
     */
    View contentView;
    /**
     * Set by DialogAnimationListener for the length of the exit animation.
     */
    boolean animating = false;

    public BottomSheetDialog(Context context,
                             int styleSheetHeight) {
        super(context, R.style.AppTheme_BottomSheet);
        this.heightRes = styleSheetHeight;
    }

    @Override
    public void dismiss() {
        // A dismiss while the exit animation is playing is ignored rather than restarting it.
        if (animating) {
            return;
        }

        hideAnimated();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Full display width, and the dimension converted to pixels for height, e.g. a 300dp
        // dimension on a density 3.0 screen gives 900 px.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = (int) getContext().getResources().getDimension(heightRes);
        lp.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//位于底部,且水平居中
        getWindow().setAttributes(lp);
        // Dialog cancel goes through dismiss(), so an outside touch also plays the exit animation.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent ignores the layout root's own layout params.
        this.contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    @Override
    public void show() {
        // The window must be showing before the content animation can run, so super.show() comes
        // first.
        super.show();
        showAnimated();
    }

    // Dismisses without playing the exit animation.
    void dismissNow() {
        super.dismiss();
    }

    private void showAnimated() {
        if (contentView == null) {
            return;
        }

        // Moves the content from one own height below its place (y 1.0 of self) up to it (y 0.0)
        // over 200 ms while fading in.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        // true makes the children share the set's decelerate interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);

        contentView.startAnimation(animationSet);
    }

    private void hideAnimated() {
        if (contentView == null) {
            return;
        }

        // Reverse of the show animation: slides down by its own height and fades out.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        // Fill-after keeps the content off-screen until the window actually closes.
        animationSet.setFillAfter(true);

        animationSet.setAnimationListener(new DialogAnimationListener(this));

        contentView.startAnimation(animationSet);
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
        super.setContentView(view, params);
    }
}
