/*
 * Draws a closed outline around an element as a type 1 handle anchored at the center with no
 * bitmap. setSize stores the element's four local corners, mapPoints projects them through the
 * element matrix, and draw joins the projected corners into a stroked path. hitTest always returns
 * false, so a touch never selects the outline.
 */
package com.cydelor.storyart.editor.enhance;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.config.StoryPreferences;

public class BorderEnhance extends EnhanceMenu {
    /**
     * Corners as x,y pairs in local space, ordered top-left, top-right, bottom-right, bottom-left,
     * which is the order draw traces them in.
     */
    private float[] points = new float[8];
    private float[] mappedPoints = new float[8];
    private Paint paint = new Paint();
    private Path path;

    public BorderEnhance(int style) {
        super(1, StickEnhancer.Location.CENTER, null);

        // style 1 draws a solid black frame, any other style a dashed grey one
        paint.setColor(style == 1 ? 0xFF000000 : 0xFFB8B8B8);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(style == 1 ? 6f : 2f);
        paint.setAntiAlias(true);

        // The dash and gap are each 8 dp, converted to pixels with the context held by
        // StoryPreferences.
        float dashSize = DensityUtil.dpToPx(StoryPreferences.getInstance().context, 8f);
        paint.setPathEffect(style != 1 ? new DashPathEffect(new float[]{dashSize, dashSize}, 0) : null);
        path = new Path();
    }

    @Override
    public void setSize(float w, float h) {
        points[0] = 0;
        points[1] = 0;

        points[2] = w;
        points[3] = 0;

        points[4] = w;
        points[5] = h;

        points[6] = 0;
        points[7] = h;
    }

    @Override
    public void mapPoints(Matrix matrix) {
        matrix.mapPoints(mappedPoints, points);
    }

    @Override
    public boolean hitTest(float x, float y, float zoom, int padding) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, float scale, double rotation) {
        // Replaces the constructor's stroke width on every draw, so the width follows the draw
        // scale; for example, scale 0.5 gives 1.5.
        paint.setStrokeWidth(3.0f * scale);

        path.reset();
        path.moveTo(mappedPoints[0], mappedPoints[1]);
        path.lineTo(mappedPoints[2], mappedPoints[3]);
        path.lineTo(mappedPoints[4], mappedPoints[5]);
        path.lineTo(mappedPoints[6], mappedPoints[7]);
        path.close();

        canvas.drawPath(path, paint);
    }
}
