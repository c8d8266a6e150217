/*
 * Video view built on BZVideoView2 that fulfils Clearable by calling the inherited release(), so
 * holders can clear images and videos the same way.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelor.bzmedia.widget.BZVideoView2;

public class StaticVideoView extends BZVideoView2 implements Clearable {
    public StaticVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticVideoView(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    @Override
    public void clear() {
        release();
    }
}
