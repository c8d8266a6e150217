/*
 * Holds one handle icon that sits at a fractional anchor of a sticker's box and keeps its points
 * in step with the sticker's transform. setSize turns the anchor into pixel points: the anchor
 * position, the opposite-side offset that flip uses as a pivot, and the half size that rotation
 * uses as a center. mapPoints pushes these points through a Matrix. mapPointsScaled also
 * re-centers the icon on the mapped anchor, and draw and hitTest then read that stored top-left
 * corner. Two menus are equal when both their type and anchor match.
 */
package com.cydelor.advanceditor.photoedit.enhance.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class EnhanceMenu {

    private int type;
    private Bitmap bitmap = null;
    private float[] scaledLocation = new float[2]; // 菜单的相对坐标，根据父视图大小和Location比例摆放
    private float[] mappedLocation = new float[2]; // 变换后的坐标
    private float[] offset = new float[2]; // 菜单的偏移坐标，根据父视图大小和Location比例取反
    private float[] mappedOffset = new float[2]; // 变换后的偏移坐标
    private float[] halfSize = new float[2]; // 父View的一半大小
    private float[] mappedHalfSize = new float[2]; // 变换后的父View一半大小
    private StickEnhanceController.Location.Anchor anchor; // 方位
    private float left = 0, top = 0; // 绘制是左上角坐标
    private Matrix matrix;

    public EnhanceMenu(int type, StickEnhanceController.Location.Anchor location, Bitmap bitmap) {
        this.type = type;
        this.anchor = location;
        this.bitmap = bitmap;
    }

    /**
     * Example: width 200, height 100 and the RIGHT anchor (1, 0.5) give location (200, 50), offset
     * (0, 50) and half size (100, 50). A 40×40 icon then has its top-left at (180, 30).
     */
    public void setSize(float width, float height) {
        scaledLocation[0] = width * anchor.x;
        scaledLocation[1] = height * anchor.y;
        offset[0] = width * (1 - anchor.x);
        offset[1] = height * (1 - anchor.y);
        halfSize[0] = width / 2;
        halfSize[1] = height / 2;
        matrix = new Matrix();
        if (bitmap != null) {
            left = scaledLocation[0] - bitmap.getWidth() / 2f;
            top = scaledLocation[1] - bitmap.getHeight() / 2f;
        }
    }

    public float[] getMappedHalfSize() {
        return mappedHalfSize;
    }

    public float[] getMappedOffset() {
        return mappedOffset;
    }

    public int getType() {
        return type;
    }

    public StickEnhanceController.Location.Anchor getAnchor() {
        return anchor;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EnhanceMenu) {
            EnhanceMenu em = (EnhanceMenu) obj;
            return em.getType() == this.type && em.getAnchor().equals(this.anchor);
        }
        return false;
    }

    @Override
    public String toString() {
        return "EnhanceMenu{" +
                "mEnhanceType=" + type +
                ", mLocation= " + anchor.toString() +
                '}';
    }

    /** Draws the menu icon at its mapped place. */
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    /**
     * Each mapPoints call maps the x,y pair in the source array into the matching mapped array.
     */
    public void mapPoints(Matrix matrix) {
        matrix.mapPoints(mappedLocation, scaledLocation);
        matrix.mapPoints(mappedOffset, offset);
        matrix.mapPoints(mappedHalfSize, halfSize);
    }

    /**
     * The icon size is divided by scale before centering, so a 40 px icon at scale 2 counts as 20
     * px wide and left becomes the mapped x minus 10.
     */
    public void mapPointsScaled(Matrix matrix, float scale) {
        mapPoints(matrix);
        if (bitmap != null) {
            left = mappedLocation[0] - (bitmap.getWidth() / scale) / 2f;
            top =  mappedLocation[1] - (bitmap.getHeight() / scale) / 2f;
        }
    }

    /**
     * The box starts at the top-left times scale, extends one unscaled icon width and height
     * further, and grows by touchSlop on every side. Left 10, scale 2, slop 30 and width 40 give x
     * from −10 to 90.
     */
    public boolean hitTest(float x, float y, float scale, int touchSlop) {
        if (bitmap == null)
            return false;
        RectF test = new RectF(left * scale - touchSlop, top * scale - touchSlop,
                left * scale + bitmap.getWidth() + touchSlop,
                top * scale + bitmap.getHeight() + touchSlop);
        return test.contains(x, y);
    }
}
