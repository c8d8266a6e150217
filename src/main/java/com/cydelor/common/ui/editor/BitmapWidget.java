/*
 * Draws a fixed Bitmap through the matrix inherited from BaseWidget, clipped to the widget's clip
 * rect, and reports the bitmap's pixel size as both its size and its display size. Flipping
 * replaces the bitmap with a mirrored copy and recycles the old one, and rotation requests are
 * ignored.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

public class BitmapWidget extends BaseWidget {
    
    /**
     * Never null once constructed; flip swaps it for a new bitmap.
     */
    private Bitmap bitmap = null;
    
    protected Paint paint = null;
    
    public BitmapWidget(Context context, Bitmap bitmap) {
        super(context);
        // A null bitmap is rejected at once, since every size getter and draw dereference it.
        if (bitmap == null) {
            throw new NullPointerException();
        } else {
            this.bitmap = bitmap;
            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the clip and the draw filter from leaking into later drawing on
        // the same canvas.
        canvas.save();
        RectF rect = getClipRect();
        if (rect != null) {
            canvas.clipRect(rect);
        }
        // Adds anti-aliasing and bitmap filtering so the matrix-transformed image is smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, getMatrix(), paint);
        canvas.restore();
    }
    
    @Override
    public void setRotation(float degree) {
        //nothing to do
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getDisplayHeight() {
        return getHeight();
    }
    
    @Override
    public int getDisplayWidth() {
        return getWidth();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }
    
    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public BitmapWidget clone() {
        // The clone receives the same Bitmap object, then copyAttributes copies the remaining
        // state from this widget.
        BitmapWidget bw = new BitmapWidget(getContext(), bitmap);
        copyAttributes(this, bw);
        return bw;
    }
    
    @Override
    public void flip(boolean vert, boolean horz) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Mirrors about the bitmap's center; for example, horz on a 100 px wide bitmap maps x to
        // 100 - x.
        matrix.postScale(horz ? -1.0f : 1.0f, vert ? -1.0f : 1.0f, width / 2f, height / 2f);
        Bitmap fliped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fliped);
        canvas.drawBitmap(bitmap, matrix, null);
        // The previous bitmap is recycled after the swap, so a reference obtained earlier from
        // getBitmap must not be drawn again.
        Bitmap old  = bitmap;
        bitmap = fliped;
        old.recycle();
    }
}
