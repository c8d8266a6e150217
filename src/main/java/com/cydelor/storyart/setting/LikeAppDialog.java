/*
 * Builds and shows a rating dialog from the dialog_like_app layout. A separate listener object is
 * attached to the back key, the close view, the 5-star and 1-4-star options, five expandable
 * lines, and the page-2 cancel and submit buttons. Every listener receives the dialog, and six of
 * them also receive the activity.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;

import com.cydelor.storyart.config.StoryPreferences;

import instagram.story.collage.maker.R;

public class LikeAppDialog {
    static StoryPreferences billingManager = StoryPreferences.getInstance();

    public static void show(final Activity activity, boolean autoDismiss) {
        // setContentView must run before the findViewById calls below, because until then the
        // dialog has no views and those lookups return null.
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_like_app);
        dialog.setOnKeyListener(new ExitRateKeyListener(activity, dialog));
        dialog.findViewById(R.id.close_view).setOnClickListener(new CloseRateDialogListener(activity,dialog));
        // 5星
        dialog.findViewById(R.id.tv_rate_5_star).setOnClickListener(new RateStoreListener(activity,dialog));
        // 1-4星
        dialog.findViewById(R.id.tv_rate_1_4_star).setOnClickListener(new ShowLowRatingListener(activity,dialog));
        // 箭头收起/展开
       dialog.findViewById(R.id.rl_line1).setOnClickListener(new ToggleLine1Listener(dialog));
       dialog.findViewById(R.id.rl_line2).setOnClickListener(new ToggleLine2Listener(dialog));
       dialog.findViewById(R.id.rl_line3).setOnClickListener(new Line3ToggleListener(dialog));
       dialog.findViewById(R.id.rl_line4).setOnClickListener(new Line4ToggleListener(dialog));
       dialog.findViewById(R.id.rl_line5).setOnClickListener(new Line5ToggleListener(dialog));
        dialog.findViewById(R.id.tv_page2_cancel).setOnClickListener(new ExitRateDialogListener(activity,dialog));

        dialog.findViewById(R.id.tv_page2_submit).setOnClickListener(new SubmitFeedbackListener(dialog,activity));
        // All listeners are attached before show(), so every control is wired by the time the user
        // can touch it.
        dialog.show();
    }
}
