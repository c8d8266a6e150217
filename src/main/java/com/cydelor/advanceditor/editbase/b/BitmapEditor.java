package com.cydelor.advanceditor.editbase.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.EditState;
import com.cydelor.beautyedit.edit.EditBitmap;

/**
 * Contract for a bitmap editing layer; callers should check isReady before applying a bitmap or
 * drawing.
 */
public interface BitmapEditor {

    boolean isReady();
    void setSize(int width, int height);
    boolean applyBitmap(Bitmap bitmap);
    void draw(Canvas canvas);
    Bitmap getBitmap();
    void setVisible(boolean visible);
    EditPage getPage();
    EditBitmap getEditBitmap();
    void setMatrix(Matrix matrix);
    void translate(float dx, float dy);

    /** Writes the edit result into the given holder. */
    void setBitmap(EditBitmap editBitmap);

    /** The edit step in progress, or null when there is none. */
    EditState getCurrentPage();

    /** True while a background step is still working on the bitmap. */
    boolean isProcessing();

    /** Draws the unedited photo instead of the result while set. */
    void setShowOriginal(boolean show);

    /** Told of a pinch: the step ratio and the resulting total scale. */
    void applyScale(float ratio, float scale);
}
