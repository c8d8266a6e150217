/*
 * Bar view that fills a rectangle from the left edge in one solid colour. setProgress changes the
 * fill and setSecondProgressColor changes the colour; both redraw.
 */
package com.cydelor.storyart.music.local;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    private Paint paint;
    private int color = 0xE94C22;
    private float progress = 0;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // progress is a fraction of the width, e.g. 0.25 on a 400 px view fills 100 px; 0 draws
        // nothing.
        canvas.drawRect(0, 0, progress * getWidth(), getHeight(), paint);
    }

    public void setProgress(final float value) {
        progress = value;
        invalidate();
    }

    public void setSecondProgressColor(int col) {
        color = col;
        // The paint must change too, since onDraw takes its colour only from it.
        paint.setColor(color);
        invalidate();
    }
}
