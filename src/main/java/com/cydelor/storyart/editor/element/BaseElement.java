/*
 * Holds the shared placement state of an editor canvas element: a transform matrix, a tracked
 * center point and several rectangles describing its frame and area. The first setBounds with a
 * non-empty area lays the element out: it builds baseRect, resets the matrix and puts the center
 * at half the element's own size. Later calls with a different area shift the element back inside
 * when the area shrinks. translate, scale and rotate post-concatenate onto the matrix, and scale
 * and rotate pivot on the tracked center. Subclasses supply size, drawing, type and the
 * text-related properties; for non-text elements the text accessors here return empty text or do
 * nothing.
 */
package com.cydelor.storyart.editor.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;

import com.airbnb.lottie.model.DocumentData;

/**
 * Base class of the elements drawn on the editor canvas
 */
public abstract class BaseElement {

    protected Context context;
    /**
     * Maps element-local coordinates to canvas coordinates; the first layout in setBounds replaces
     * it with an identity matrix, so transforms applied before then are dropped.
     */
    protected Matrix matrix = null;
    /**
     * Local center captured at first layout; updateCenterFromOrigin maps it through the matrix to
     * recompute the canvas center.
     */
    protected float originX = 0f;
    protected float originY = 0f;
    /**
     * Canvas-space pivot for scale and rotate, kept in step with translations by translate.
     */
    protected float centerX = 0f;
    protected float centerY = 0f;

    /**
     * Element-local rectangle starting at (0, 0)
     */
    protected RectF localBounds = null;

    /**
     * The area the element is placed in and clipped to
     */
    protected RectF bounds = null;

    /**
     * Bounding rectangle after element transformation
     */
    protected RectF transformedBounds = null;

    /**
     * Rectangular frame before element transformation
     */
    protected RectF baseRect = null;
    /**
     * Range 0-255, read by subclasses when they draw.
     */
    protected int alpha = 255;

    /**
     * Scratch buffer that setBounds fills with the matrix values after each call.
     */
    private float[] matrixValues = new float[9];

    protected BaseElement(Context context) {
        this.context = context;
        matrix = new Matrix();
    }

    /**
     * @param alpha: [0-255]
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void translate(float dX, float dY) {
        // Post-translation shifts in canvas space after any earlier scale or rotation; moving the
        // center by the same amount keeps later pivots on the element.
        matrix.postTranslate(dX, dY);
        centerX += dX;
        centerY += dY;
    }

    public void scale(float scaleX, float scaleY) {
        // Maps the whole frame through the updated matrix, so transformedBounds becomes the
        // axis-aligned box of the transformed frame; e.g. frame 0..100 x 0..40 scaled by 2 about
        // center (50, 20) gives -50..150 x -20..60.
        matrix.postScale(scaleX, scaleY, centerX, centerY);
        RectF target = new RectF(baseRect);
        matrix.mapRect(target);
        transformedBounds = new RectF(target);
    }

    public Context getContext() {
        return context;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public RectF getBounds() {
        return bounds;
    }

    public RectF getLocalBounds() {
        return localBounds;
    }

    public int getBaseHeight() {
        // Truncates to int and gives 0 before the first layout.
        return baseRect != null ? (int) baseRect.height() : 0;
    }

    public int getBaseWidth() {
        return baseRect != null ? (int) baseRect.width() : 0;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public abstract void setFontSize(float fontSize);

    public void setColor(int color) {
        if (this instanceof TextElement) {
            throw new RuntimeException("Not Supported.");
        }
    }

    public abstract int getColor();

    // type 2 marks a text element
    public boolean isText() {
        return getType() == 2;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getType();

    public CharSequence getText() {
        if (this instanceof TextElement) {
            throw new RuntimeException("Not Supported.");
        }
        return "";
    }

    public void setText(String text) {
        if (this instanceof TextElement) {
            throw new RuntimeException("Not Supported.");
        }
    }

    public boolean containsPoint(float x, float y) {
        // The frame size comes from baseRect, so this needs a prior setBounds; under rotation the
        // test uses the axis-aligned box of the mapped frame, so its corners outside the rotated
        // frame still count as hits.
        RectF target = new RectF(0, 0, baseRect.width(), baseRect.height());
        matrix.mapRect(target);
        return target.contains(x, y);
    }

    /**
     * The first call lays the element out in the given area; later calls shift it when the area shrinks.
     */
    public void setBounds(RectF bounds) {
        // Re-layout path: an equal area leaves the element in place.
        if (hasBounds()) {
            if (!bounds.equals(this.bounds)) {
                // Negative only when the new area is narrower; e.g. old width 1000 and new width
                // 800 give -100.
                float widthDelta = bounds.width() / 2f - this.bounds.width() / 2f;
                float heightDelta = bounds.height() / 2f - this.bounds.height() / 2f;
                float dX = 0f;
                float dY = 0f;
                // The local rectangle mapped through the matrix gives the element's current
                // on-screen size.
                RectF localBounds = new RectF(this.localBounds);
                matrix.mapRect(localBounds);

                if (widthDelta < 0) {
                    if (centerX < 0) {
                        // Moves the center half the element's width inside the left edge; e.g.
                        // width 200 and centerX -30 give dX 130, putting the center at 100.
                        dX = localBounds.width() / 2 - centerX;
                    }
                    if (centerX > bounds.width()) {
                        // E.g. area width 800, centerX 850 and element width 200 give dX -150, so
                        // the center lands at 700 and the right edge at 800.
                        dX = -(centerX - bounds.width() + localBounds.width() / 2);
                    }
                }
                if (heightDelta < 0) {
                    // Unlike the horizontal check, this fires as soon as the top half pokes above
                    // 0.
                    if (centerY < localBounds.height() / 2) {
                        dY = localBounds.height() / 2 - centerY;
                    }
                    if (centerY > bounds.height()) {
                        dY = -(centerY - bounds.height() + localBounds.height() / 2);
                    }
                }
                // Goes through translate so overriding classes also move their own state; a zero
                // shift changes nothing.
                translate(dX, dY);
            }
        } else {
            // TextElement reads transformedBounds for its width, so from here on getWidth for text
            // returns the area width.
            transformedBounds = new RectF(bounds);
            if (bounds != null) {
                // A text frame spans the full area width, while other elements use their own
                // width; the height comes from getHeight either way.
                baseRect = new RectF(bounds.left, bounds.top, isText() ? bounds.right : bounds.left + getWidth(), bounds.top + getHeight());
            }
            // The center is taken from local size because the matrix is reset to identity, so
            // local and canvas coordinates coincide.
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            originX = centerX;
            originY = centerY;
            matrix = new Matrix();
        }
        matrix.getValues(matrixValues);
        // Stored after the branch so hasBounds reflects the new area only once layout is done.
        this.bounds = bounds;
        this.localBounds = new RectF(0, 0, getWidth(), getHeight());
    }

    public boolean hasBounds() {
        // An area of zero width or height counts as none, so the next call re-runs the first
        // layout.
        return bounds != null && bounds.width() != 0 && bounds.height() != 0;
    }

    public Matrix getTextMatrix() {
        return null;
    }

    public void setTextMatrixValues(float[] values) {

    }

    public void setTypeface(Typeface typeface) {
        if (this instanceof TextElement) {
            throw new RuntimeException("Not Supported.");
        }
    }

    public abstract void setAlignment(Layout.Alignment align);

    public abstract void setMaxLines(int maxLines);

    public abstract void setLineSpacing(float spacingMultiplier);

    public void setColorOverride(boolean override) {
        if (this instanceof TextElement) {
            throw new RuntimeException("Not Supported.");
        }
    }

    public abstract void setTexture(Bitmap texture, int alpha);

    public abstract void drawAnimated(Canvas canvas, DocumentData legacyDocumentData, int progress, int targetWidth);

    public abstract void setLetterSpacing(float spacing);

    public void updateCenterFromOrigin() {
        // E.g. origin (100, 20) after a postTranslate of (10, 5) yields center (110, 25).
        float[] o = new float[]{originX, originY};
        matrix.mapPoints(o);
        centerX = o[0];
        centerY = o[1];
    }

    public abstract float getFontSize();

    public abstract int getJustification();

    public abstract Layout.Alignment getAlignment();

    public abstract int getAlignmentIndex();

    public abstract int getTextureAlpha();

    public abstract int getMaxLines();

    public abstract float getLineSpacing();

    public abstract float getLetterSpacing();

    public abstract void setJustification(int justification);

    public abstract BaseElement clone();

    protected void copyState(BaseElement src, BaseElement target) {
        // Copies into the target's own matrix and into new RectF instances, so clone and source
        // share no geometry objects.
        target.matrix.set(src.matrix);
        target.centerX = src.centerX;
        target.centerY = src.centerY;
        target.bounds = new RectF(src.bounds);
        target.localBounds = new RectF(src.localBounds);
        target.baseRect = new RectF(src.baseRect);
        target.originX = src.originX;
        target.originY = src.originY;
    }

    public void setMatrixValues(float[] values) {
        if (matrix != null) {
            // Replaces the whole transform with the nine row-major values Matrix.setValues
            // expects.
            matrix.setValues(values);
            matrix.mapRect(transformedBounds);
        }
    }

    public void rotate(float degrees) {
        // The pivot stays fixed under rotation, so the center needs no update.
        matrix.postRotate(degrees, centerX, centerY);
    }

}
