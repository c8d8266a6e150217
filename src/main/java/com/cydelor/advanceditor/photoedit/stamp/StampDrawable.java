/*
 * Editor widget that draws one bitmap through the widget's matrix, clipped to the widget's clip
 * rect when it has one. Its width and height are the raw bitmap size. A null bitmap is rejected in
 * the constructor, so every method can use the bitmap without a check. flip replaces the bitmap
 * with a mirrored copy and recycles the old one. clone builds a new widget on the same bitmap
 * object and copies the widget attributes into it.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cydelor.common.ui.editor.BaseWidget;

public class StampDrawable extends BaseWidget {
    private Bitmap bitmap = null;
    private Paint paint = null;

    public StampDrawable(Context paramContext, Bitmap paramBitmap) {
        super(paramContext);
        if (paramBitmap == null)
            throw new NullPointerException();
        this.bitmap = paramBitmap;
        this.paint = new Paint();
        // Anti-aliasing and bitmap filtering smooth the image when the matrix scales or rotates
        // it.
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }
    /**
     *
     * draw描述：用指定的画笔在画布上绘制图像
     */
    @Override
    public void draw(Canvas paramCanvas) {
        // save and restore keep the clip from affecting later drawing on the same canvas.
        paramCanvas.save();
        RectF localRectF = getClipRect();
        // Without a clip rect the bitmap is drawn unclipped.
        if (localRectF != null)
            paramCanvas.clipRect(localRectF);
        paramCanvas.drawBitmap(this.bitmap, getMatrix(), this.paint);
        paramCanvas.restore();
    }

    /**
     * Alpha is ignored; the paint's alpha never changes.
     */
    @Override
    public void setAlpha(float paramFloat) {
    }
    /**
     *
     * getContentHeight描述：返回图像高度
     */
    @Override
    public int getContentHeight() {
        return this.bitmap.getHeight();
    }
 /**
     *
     * getContentWidth描述：返回图像宽度
     */
    @Override
    public int getContentWidth() {
        return this.bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        // Width and height are those of the unscaled bitmap, whatever the matrix does to it.
        return getContentHeight();
    }

    @Override
    public int getWidth() {
        return getContentWidth();
    }
    /**
     *
     * getBitmap描述：返回图片
     */
    @Override
    public Bitmap getBitmap() {
        return this.bitmap;
    }
    /**
     *
     * clone描述：复制
     */
    @Override
    public StampDrawable clone() {
        // The clone draws the same bitmap object rather than a copy; copyAttributes copies from
        // this widget into the clone.
        StampDrawable copyClone = new StampDrawable(getContext(), this.bitmap);
        copyAttributes(this, copyClone);
        return copyClone;
    }
    /**
     *
     * flip描述：按指定方向翻转图像
     */
    @Override
    public void flip(boolean paramBoolean1, boolean paramBoolean2) {
        int i = this.bitmap.getWidth();
        int j = this.bitmap.getHeight();
        Matrix localMatrix = new Matrix();
        // The first flag mirrors vertically and the second horizontally, about the bitmap's
        // centre; for a 200x100 bitmap the pivot is (100, 50), so x=0 maps to x=200 and the image
        // stays inside its bounds.
        localMatrix.postScale(paramBoolean2 ? -1.0F : 1.0F, paramBoolean1 ? -1.0F : 1.0F, i / 2.0F, j / 2.0F);
        // The mirrored copy is always ARGB_8888 and keeps the original size, whatever config the
        // source had.
        Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
        new Canvas(localBitmap).drawBitmap(this.bitmap, localMatrix, null);
        Bitmap oldBitmap = this.bitmap;
        this.bitmap = localBitmap;
        // The old bitmap is recycled only after the field points at the new one.
        oldBitmap.recycle();
    }
}
