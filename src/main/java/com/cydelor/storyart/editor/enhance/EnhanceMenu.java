/*
 * Represents one handle on an editable element: an anchor given as a fraction of the element's
 * size, an optional bitmap centered on it, and the points needed to project it to screen. setSize
 * must run before draw, because it computes the local points and creates the matrix that draw
 * reuses. mapPoints or mapPointsScaled then project those points through the element's matrix, and
 * hitTest and draw work from the projected results. Two handles count as equal when their type and
 * anchor match, which is how StickEnhancer rejects duplicates.
 */
package com.cydelor.storyart.editor.enhance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.cydelor.storyart.editor.enhance.StickEnhancer.Location;

public class EnhanceMenu {

    private float[] mappedHalf;
    private float[] mappedOffset;
    private float[] mappedPos;
    private float[] offsetPos;
    private float offsetX = 0f;
    private float offsetY = 0f;
    private Location.Anchor location;
    private Bitmap bitmap = null;
    private int type;
    private float[] halfSize;
    private float[] scaledPos;
    private Matrix matrix;

    public EnhanceMenu(int type, Location.Anchor location, Bitmap bitmap) {
        mappedHalf = new float[2];
        mappedOffset = new float[2];
        mappedPos = new float[2];
        this.bitmap = null;
        scaledPos = new float[2];
        offsetPos = new float[2];
        halfSize = new float[2];
        offsetX = 0f;
        offsetY = 0f;
        this.type = type;
        this.location = location;
        this.bitmap = bitmap;
    }

    /**
     * Example with w 200, h 100 and LEFT_MID (0, 0.5): scaledPos becomes (0, 50), offsetPos
     * becomes the opposite point (200, 50), and halfSize becomes the center (100, 50). Once
     * mapped, the opposite point is the pivot StickEnhancer scales about, which keeps the far edge
     * fixed.
     */
    public void setSize(float w, float h) {
        scaledPos[0] = w * location.fracX;
        scaledPos[1] = h * location.fracY;

        offsetPos[0] = w * (1 - location.fracX);
        offsetPos[1] = h * (1 - location.fracY);

        halfSize[0] = w / 2;
        halfSize[1] = h / 2;

        matrix = new Matrix();

        // Centers the bitmap on the anchor in unscaled local coordinates, until a later
        // mapPointsScaled call replaces these offsets.
        if (this.bitmap != null) {
            offsetX = scaledPos[0] - bitmap.getWidth() / 2.0f;
            offsetY = scaledPos[1] - bitmap.getHeight() / 2.0f;
        }
    }

    public int getType() {
        return this.type;
    }

    public Location.Anchor getLocation() {
        return this.location;
    }

    public float[] getMappedHalf() {
        return this.mappedHalf;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EnhanceMenu) {
            EnhanceMenu other = (EnhanceMenu) obj;
            if (other.getType() == this.type && other.getLocation().equals(this.location))
                return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "EnhanceMenu{"
                + "mEnhanceType="
                + this.type
                + ", mLocation= "
                + this.location.toString()
                + '}';
    }

    public void mapPoints(Matrix matrix) {
        matrix.mapPoints(mappedPos, scaledPos);
        matrix.mapPoints(mappedOffset, offsetPos);
        matrix.mapPoints(mappedHalf, halfSize);
    }

    public void mapPointsScaled(Matrix matrix, float scale) {
        mapPoints(matrix);

        if (bitmap != null) {
            // Dividing by scale shrinks the centering shift; for example, a 40 px wide bitmap with
            // scale 2 is shifted by 10 rather than 20.
            offsetX = mappedPos[0] - bitmap.getWidth() / scale / 2;
            offsetY = mappedPos[1] - bitmap.getHeight() / scale / 2;
        }
    }

    public boolean hitTest(float x, float y, float zoom, int padding) {
        if (bitmap == null) {
            return false;
        }

        // Only the offset is multiplied by zoom. The box keeps the bitmap's pixel size and grows
        // by padding on every side.
        RectF rf =
                new RectF(
                        offsetX * zoom - padding,
                        offsetY * zoom - padding,
                        offsetX * zoom + bitmap.getWidth() + padding,
                        offsetY * zoom + bitmap.getHeight() + padding);
        if (rf.contains(x, y)) {
            return true;
        }
        return false;
    }

    public void draw(Canvas canvas, float scale, double rotation) {
        if (bitmap == null) {
            return;
        }
        // Scale first, then translate to the offset, then rotate about the projected anchor, so
        // the bitmap turns in place around its handle point.
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        if (rotation != 0) {
            matrix.postRotate((float) rotation, mappedPos[0], mappedPos[1]);
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    public float[] getMappedOffset() {
        return mappedOffset;
    }
}
