/*
 * A type 1 menu at the CENTER anchor with no icon, which tracks the sticker's four corners instead
 * of an anchor point.
 */
package com.cydelor.advanceditor.photoedit.enhance.menu;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class FrameEnhanceMenu extends EnhanceMenu {

    private float[] corners = new float[8];
    private float[] mappedCorners = new float[8];
    private Paint paint;
    private Path path;

    public FrameEnhanceMenu() {
        super(1, StickEnhanceController.Location.CENTER, null);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setAntiAlias(true);
        path = new Path();
    }

    /**
     * Replaces the base sizing and stores the corners clockwise from top left as x,y pairs.
     */
    @Override
    public void setSize(float width, float height) {
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = width;
        corners[3] = 0;
        corners[4] = width;
        corners[5] = height;
        corners[6] = 0;
        corners[7] = height;
    }


    @Override
    public void mapPoints(Matrix matrix) {
        // All four corners are mapped in one call.
        matrix.mapPoints(mappedCorners, corners);
    }

    /**
     * Always misses, so selectAt never selects the frame.
     */
    @Override
    public boolean hitTest(float x, float y, float scale, int touchSlop) {
        return false;
    }

}
