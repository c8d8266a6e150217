/*
 * Forwards each click on the view it is attached to into BZTestActivity.handleClick().
 */
package com.cydelor.storyart.activity;

import android.view.View;

class BZTestClickListener2 implements View.OnClickListener {
    final BZTestActivity activity;

    BZTestClickListener2(BZTestActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.handleClick();
    }

}
