package com.cydelor.storyart.editor.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout.Alignment;

import com.airbnb.lottie.model.DocumentData;

/**
 * Element that draws a bitmap
 */
public class BitmapElement extends BaseElement {

    private Bitmap bitmap = null;
    private Paint paint = null;

    /**
     * A bitmap is required; width, height and drawing all read it without null checks.
     */
    public BitmapElement(Context context, Bitmap bitmap) {
        super(context);
        if (bitmap != null) {
            this.bitmap = bitmap;
        } else {
            // Fails at construction instead of later during layout or drawing.
            throw new NullPointerException();
        }
        paint = new Paint();
        // Smooths edges and filters scaled pixels, because the matrix may rotate and resize the
        // bitmap.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the clip local to this element so other elements draw unclipped.
        canvas.save();
        RectF bounds = getBounds();
        // Before setBounds the bitmap draws without a clip.
        if (bounds != null) {
            canvas.clipRect(bounds);
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, getMatrix(), paint);
        canvas.restore();
    }

    @Override
    public int getType() {
        // Type 1 marks a bitmap element; isText checks for 2.
        return 1;
    }

    @Override
    public BitmapElement clone() {
        // Shares the same Bitmap instance; only the transform and bounds are copied.
        BitmapElement copy = new BitmapElement(getContext(), bitmap);
        copyState(this, copy);
        return copy;
    }

    @Override
    public void setTexture(Bitmap texture, int alpha) {
        //image element not support
    }

    @Override
    public void drawAnimated(Canvas canvas, DocumentData legacyDocumentData, int progress, int targetWidth) {
        //image element not support
    }

    @Override
    public void setLetterSpacing(float spacing) {
        //image element not support
    }

    @Override
    public float getFontSize() {
        //image element not support
        return 20f;
    }

    @Override
    public int getJustification() {
        //image element not support
        return 0;
    }

    @Override
    public Alignment getAlignment() {
        //image element not support
        return null;
    }

    @Override
    public int getAlignmentIndex() {
        //image element not support
        return 0;
    }

    @Override
    public int getTextureAlpha() {
        //image element not support
        return 0;
    }

    @Override
    public int getMaxLines() {
        //image element not support
        return 0;
    }

    @Override
    public float getLineSpacing() {
        //image element not support
        return 0;
    }

    @Override
    public float getLetterSpacing() {
        //image element not support
        return 0;
    }

    @Override
    public void setAlignment(Alignment align) {
        //image element not support
    }

    @Override
    public void setLineSpacing(float spacingMultiplier) {
        //image element not support
    }

    @Override
    public void setFontSize(float fontSize) {
        //image element not support
    }

    @Override
    public void setMaxLines(int maxLines) {
        //image element not support
    }

    @Override
    public int getColor() {
        //image element not support
        return 0;
    }

    @Override
    public void setJustification(int justification) {
        //image element not support
    }
}
