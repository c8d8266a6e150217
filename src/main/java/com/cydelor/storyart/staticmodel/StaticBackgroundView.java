/*
 * Paints a placeholder area: a background colour, a grey dashed rectangle just inside the bounds,
 * and an optional icon centred in the view. setDrawFlag switches drawing off, and the icon is held
 * by reference until clearBitmap recycles it.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.R;

/**
 * 绘制背景色、虚线边框及居中的空白图标
 */

public class StaticBackgroundView extends View {
    private float baseSize = 10f;
    private float strokeWidth = 10f;
    private Paint paint;
    private boolean drawEnabled = true;
    private Bitmap emptyIcon;

    public StaticBackgroundView(Context context) {
        this(context, null);
    }

    public StaticBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        baseSize = baseSize * dm.density;
        paint = new Paint();
        // The stroke width is 1.5 dp, but the paint draws half of that, so at density 2 the line
        // is 1.5 px wide.
        strokeWidth = 1.5f * dm.density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth / 2);
        // Dash and gap have the same length: 3.1 dp converted by DensityUtil, or 16 px when there
        // is no Context.
        int eff = context == null ? 16 : DensityUtil.dip2px(context, 3.1f);
        paint.setPathEffect(new DashPathEffect(new float[]{eff, eff}, 0));
        paint.setColor(Color.parseColor("#979797"));
    }

    /**
     * Recycles and drops the icon, so later draws show only the background and the border.
     */
    public void clearBitmap() {
        if (emptyIcon != null && !emptyIcon.isRecycled()) {
            emptyIcon.recycle();
            emptyIcon = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawEnabled) {
            canvas.drawColor(getResources().getColor(R.color.bg_model_view));
            // The rectangle is inset on every side by half the stroke plus 4 px. At density 2 that
            // is 1.5 + 4 = 5.5 px.
            canvas.drawRect(strokeWidth / 2 + 4, strokeWidth / 2 + 4, getWidth() - strokeWidth / 2 - 4, getHeight() - strokeWidth / 2 - 4, paint);
            if (emptyIcon != null && !emptyIcon.isRecycled()) {
                // Integer halves centre the icon. In a 300 px wide view, a 48 px icon gets its
                // left edge at 150 - 24 = 126.
                canvas.drawBitmap(emptyIcon, getWidth() / 2 - emptyIcon.getWidth() / 2, getHeight() / 2 - emptyIcon.getHeight() / 2, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Schedules a redraw after each layout so the inset rectangle and the centred icon follow
        // the new size.
        this.postInvalidate();
    }

    public void setBitmapEmptyIcon(Bitmap bitmap) {
        // Replaces the previous icon without recycling it. Drawing skips an icon that has been
        // recycled.
        this.emptyIcon = bitmap;
    }

    public void setDrawFlag(boolean flag) {
        // Takes effect on the next redraw, since nothing is invalidated here.
        this.drawEnabled = flag;
    }
}
