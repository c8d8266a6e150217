/*
 * Draws one-pixel gray guide lines through the middle of its own bounds, a horizontal one and a
 * vertical one, each switched on separately. The setters only store flags and do not redraw, so
 * callers must invalidate afterwards, as AlignmentSnapHelper does.
 */
package com.cydelor.storyart.adsorption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CenterLineView extends View {

    private boolean verticalLineEnable;

    private boolean horizontalLineEnable;
    private Paint paint = new Paint();

    public CenterLineView(Context context) {
        super(context);
        initPaint();
    }

    public CenterLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CenterLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Stroke style with width 1 gives a thin line.
     */
    private void initPaint() {
        paint.setStrokeWidth(1f);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画水平线
        if (horizontalLineEnable) {
            // getHeight() / 2 is integer division, so on an odd height the line sits half a pixel
            // above the true middle.
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
        }
        //画垂直线
        if (verticalLineEnable) {
            canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), paint);
        }
    }

    public void setHorizontalLineEnable(boolean b) {
        horizontalLineEnable = b;
    }

    public void setVerticalLineEnable(boolean b) {
        verticalLineEnable = b;
    }

}
