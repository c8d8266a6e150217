/*
 * LinearLayout that draws a small filled black triangle along its bottom edge. The triangle points
 * up under one of six equal slots of the screen width, chosen by trianglePosition. With -1, the
 * normal drawing runs instead.
 */
package com.cydelor.storyart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydelor.common.utils.DensityUtil;

public class TextPanelLayout extends LinearLayout {
    /** 三角标记所在的位置，-1 表示不绘制 */
    private int trianglePosition = 0;

    public TextPanelLayout(Context context) {
        super(context);
    }

    public TextPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getTrianglePosition() {
        return trianglePosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the triangle is drawn, super.onDraw is skipped.
        if (trianglePosition == -1) {
            super.onDraw(canvas);
        } else {
            Paint trianglePaint = new Paint();
            trianglePaint.setAntiAlias(true);
            trianglePaint.setColor(0xFF000000);
            trianglePaint.setStyle(Paint.Style.FILL);
            trianglePaint.setStrokeWidth(3);
            Path path = new Path();
            // Slot width is one sixth of the screen. For example, 1080 px gives 180 px slots, and
            // position 2 centres the triangle at x = 2 × 180 + 90 = 450.
            int width = DensityUtil.getScreenWidth(getContext()) / 6;
            // The base is 7 dp wide and sits 2 px above the bottom. The tip is 5 dp higher.
            path.moveTo(trianglePosition * width + width / 2 - DensityUtil.dp2px(getContext(), 3.5f), getHeight() - 2);
            path.lineTo(
                trianglePosition * width + width / 2 + DensityUtil.dp2px(getContext(), 3.5f), getHeight() - 2);
            path.lineTo(trianglePosition * width + width / 2,
                getHeight() - DensityUtil.dp2px(getContext(), 5.0f) - 2);
            path.close();
            canvas.drawPath(path, trianglePaint);
        }
    }

    public void setTrianglePosition(int trianglePosition) {
        this.trianglePosition = trianglePosition;
        // invalidate triggers onDraw, which redraws the triangle at the new slot.
        invalidate();
    }
}
