/*
 * A SeekBar that swaps in the app's own progress and thumb drawables. Each of the three
 * constructors calls applyDrawables right after the superclass constructor, so the styling holds
 * whether the view is built in code or inflated from XML with attributes or a style.
 */
package com.cydelor.storyart.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cydelor.storyart.R;

@SuppressLint("AppCompatCustomView")
public class VideoProgressSeekBar extends SeekBar {

    public VideoProgressSeekBar(Context context) {
        super(context);
        applyDrawables();
    }

    private void applyDrawables() {
        setProgressDrawable(getResources().getDrawable(R.drawable.progress_seekbar));
        setThumb(getResources().getDrawable(R.drawable.progress_thumbnail));
    }

    public VideoProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDrawables();
    }

    public VideoProgressSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDrawables();
    }
}
