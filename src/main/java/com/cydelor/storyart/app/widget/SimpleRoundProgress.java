/*
 * View that strokes a white arc whose sweep follows the progress value. Each setProgress call
 * stores the value and requests a redraw.
 */
package com.cydelor.storyart.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn as a white arc, clockwise from the top; setProgress takes 0..100.
 */
public class SimpleRoundProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public SimpleRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke stays inside the view. A 3dp stroke at density 2
        // is 6px wide, giving a 3px inset.
        float inset = paint.getStrokeWidth() / 2;
        // The arc starts at -90 degrees, which is the top, and sweeps 3.6 degrees per unit: 50
        // gives 180 degrees and 100 a full circle.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, progress * 3.6f, false, paint);
    }
}
