/*
 * Keeps a working bitmap over a page's photo and draws it into a view of the size given to
 * setSize, first fitted and centred, then multiplied by the view's zoom matrix. The constructor
 * snapshots the page's photo as the original. applyBitmap replaces the working result, and
 * setShowOriginal switches drawing to the snapshot. apply writes the result back to the page and
 * notifies it. setSize must get positive sizes before isReady is true or the fit matrix is
 * anything but identity.
 */
package com.cydelor.advanceditor.editbase.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.EditState;
import com.cydelor.beautyedit.edit.EditBitmap;

/**
 * Default engine: keeps a working copy of the page's photo, draws it fitted into the view
 * (through the view's zoom matrix) and writes it back to the page on apply.
 */
public class EditEngineImpl implements BitmapEditor {
    protected final EditPage page;
    /** The edit result so far; starts as the page's photo. */
    protected Bitmap bitmap;
    /** The page's photo when this engine was made. */
    protected final Bitmap original;
    protected int width;
    protected int height;
    protected Matrix matrix;
    protected boolean visible = true;
    protected boolean showOriginal = false;
    protected boolean processing = false;
    protected float scale = 1f;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public EditEngineImpl(EditPage page) {
        this.page = page;
        // A null page leaves both original and bitmap null, so isReady stays false and draw draws
        // nothing.
        original = page == null ? null : page.getEditBitmap().getBitmap();
        bitmap = original;
    }

    /** The page's photo as it was before this edit. */
    public Bitmap getOriginal() {
        return original;
    }

    @Override
    public boolean isReady() {
        return bitmap != null && width > 0 && height > 0;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean applyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        this.bitmap = bitmap;
        return true;
    }

    /**
     * Maps the bitmap into the view: scaled to fit and centred.
     */
    public Matrix getFitMatrix(Bitmap b) {
        Matrix m = new Matrix();
        if (b == null || width <= 0 || height <= 0) {
            return m;
        }
        // Uniform scale by the tighter side. For example, a 1080x1920 view and a 2000x1000 bitmap
        // give s = min(0.54, 1.92) = 0.54, so the bitmap is drawn at 1080x540 and shifted down by
        // (1920 - 540) / 2 = 690.
        float s = Math.min(width / (float) b.getWidth(), height / (float) b.getHeight());
        m.setScale(s, s);
        m.postTranslate((width - b.getWidth() * s) / 2f, (height - b.getHeight() * s) / 2f);
        return m;
    }

    /** Bitmap-to-view matrix including the view's zoom. */
    public Matrix getDisplayMatrix() {
        Matrix m = getFitMatrix(bitmap);
        if (matrix != null) {
            // postConcat applies the zoom after the fit, so the zoom matrix works in view
            // coordinates and not in bitmap pixels.
            m.postConcat(matrix);
        }
        return m;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap b = showOriginal ? getOriginal() : bitmap;
        if (!visible || b == null || b.isRecycled()) {
            return;
        }
        // The fit is computed for the bitmap actually shown, because the original and the working
        // result can differ in size.
        Matrix m = getFitMatrix(b);
        if (matrix != null) {
            m.postConcat(matrix);
        }
        canvas.drawBitmap(b, m, paint);
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public EditPage getPage() {
        return page;
    }

    @Override
    public EditBitmap getEditBitmap() {
        return page == null ? null : page.getEditBitmap();
    }

    @Override
    public void setMatrix(Matrix matrix) {
        // The matrix is kept by reference, so translate below also moves the caller's matrix.
        this.matrix = matrix;
    }

    @Override
    public void translate(float dx, float dy) {
        if (matrix != null) {
            // Without a matrix from setMatrix, panning does nothing.
            matrix.postTranslate(dx, dy);
        }
    }

    @Override
    public void setBitmap(EditBitmap editBitmap) {
        if (editBitmap != null && bitmap != null) {
            // Copies the working result into the given EditBitmap without notifying the page,
            // unlike apply.
            editBitmap.setBitmap(bitmap);
        }
    }

    /** This engine has no nested edit step. */
    @Override
    public EditState getCurrentPage() {
        return null;
    }

    @Override
    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    @Override
    public void setShowOriginal(boolean show) {
        showOriginal = show;
    }

    @Override
    public void applyScale(float ratio, float scale) {
        this.scale = scale;
    }

    /**
     * Writes the working bitmap to the page and tells the page.
     */
    public void apply() {
        if (page != null && bitmap != null) {
            page.getEditBitmap().setBitmap(bitmap);
            // Notifies only after the bitmap is written, so listeners read the new result.
            page.notifyChanged();
        }
    }
}
