/*
 * Holds the placement state shared by editor content: a matrix mapping content space (origin at
 * the content's top-left) to the screen, plus clip, bound and padding values. Subclasses report
 * their size and draw themselves. This class derives screen size, centre, scale and hit tests from
 * the matrix. Every transform is post-applied, so each call adds to the current placement instead
 * of replacing it.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cydelor.common.ui.bean.CtrlTransBean;

/**
 * Drawable content placed on an editor: its own content size, a matrix mapping content to the
 * screen, an optional clip rect and a bound rect it should stay in. Subclasses draw the content.
 */
public abstract class BaseWidget {
    protected Context context;
    /**
     * Starts as the identity, so content is drawn at its own size at the origin until it is moved.
     */
    private Matrix matrix = new Matrix();
    private RectF clipRect = null;
    private RectF rect = null;
    private RectF boundRect = null;
    private int padding = 0;
    protected int alpha = 255;
    private CtrlTransBean transBean;

    public BaseWidget(Context context) {
        this.context = context;
    }

    public abstract void draw(Canvas canvas);

    public Context getContext() {
        return context;
    }

    public int getContentWidth() {
        return getWidth();
    }

    public int getContentHeight() {
        return getHeight();
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** Width on screen: content width times the matrix scale. */
    public int getDisplayWidth() {
        // The product is truncated: width 101 at scale 1.5 gives 151.
        return (int) (getWidth() * getScale());
    }

    public int getDisplayHeight() {
        return (int) (getHeight() * getScale());
    }

    /** Content as a bitmap; null for content that only draws. */
    public Bitmap getBitmap() {
        return null;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Alpha from 0 to 1. */
    public void setAlpha(float alpha) {
        // 0.5 gives 127, because the cast truncates 127.5.
        setAlpha((int) (alpha * 255));
    }

    public void setText(String text) {
    }

    public void setTextSize(float size) {
    }

    public void setColor(int color) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setRotation(float degree) {
        // Works the same as rotate: adds the degrees about the current screen centre, so two calls
        // of 45 leave the content turned 90.
        matrix.postRotate(degree, getCenterX(), getCenterY());
    }

    /** Mirrors the content; the default keeps it as it is. */
    public void flip(boolean vertical, boolean horizontal) {
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public RectF getClipRect() {
        return clipRect;
    }

    public void setClipRect(RectF clipRect) {
        this.clipRect = clipRect;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public RectF getBoundRect() {
        return boundRect;
    }

    public void setBoundRect(RectF boundRect) {
        this.boundRect = boundRect;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPadding() {
        return padding;
    }

    /** Content rect in content space, grown by the padding. */
    public RectF getContentRect() {
        // Padding 10 on content of 100 by 50 gives (-10, -10, 110, 60).
        return new RectF(-padding, -padding, getWidth() + padding, getHeight() + padding);
    }

    public void setTransBean(CtrlTransBean transBean) {
        this.transBean = transBean;
    }

    public CtrlTransBean getTransBean() {
        return transBean;
    }

    /** False while the content has no size. */
    public boolean isValid() {
        return getWidth() > 0 && getHeight() > 0;
    }

    public float getCenterX() {
        // The centre is taken in content space and then mapped, so it follows every move, scale
        // and rotation.
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p[0];
    }

    public float getCenterY() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p[1];
    }

    /** Scale of the matrix along the content's x axis. */
    public float getScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Takes the length of the mapped x unit vector, so rotation does not change it. Scale 2
        // followed by a rotation of 90 leaves MSCALE_X at 0 and MSKEW_Y at 2, giving 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void move(float dx, float dy) {
        translate(dx, dy);
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    /** Scales about the content centre. */
    public void scale(float sx, float sy) {
        // The pivot is the screen centre at call time, so the centre stays in place while the size
        // changes.
        matrix.postScale(sx, sy, getCenterX(), getCenterY());
    }

    /** Rotates about the content centre by degrees. */
    public void rotate(float degrees) {
        matrix.postRotate(degrees, getCenterX(), getCenterY());
    }

    /** Whether the screen point falls on the (padded) content. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, so such content counts as hit nowhere.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        // Mapping the touch point back into content space lets rotated and scaled content be
        // tested against a plain rectangle.
        inverse.mapPoints(p);
        return getContentRect().contains(p[0], p[1]);
    }

    /** A copy with the same content and placement. */
    @Override
    public abstract BaseWidget clone();

    public BaseWidget copy() {
        return clone();
    }

    public BaseWidget cloneItem() {
        return clone();
    }

    /** Copies placement state (matrix, rects, padding, alpha, bean) from one widget to another. */
    protected static void copyAttributes(BaseWidget from, BaseWidget to) {
        // Copies the matrix values, so later moves of one widget do not move the other.
        to.matrix.set(from.matrix);
        to.clipRect = from.clipRect == null ? null : new RectF(from.clipRect);
        to.rect = from.rect == null ? null : new RectF(from.rect);
        // boundRect and transBean are shared by reference, unlike clipRect and rect, which each
        // get their own copy.
        to.boundRect = from.boundRect;
        to.padding = from.padding;
        to.alpha = from.alpha;
        to.transBean = from.transBean;
    }

    protected static void copyProperties(BaseWidget from, BaseWidget to) {
        copyAttributes(from, to);
    }
}
