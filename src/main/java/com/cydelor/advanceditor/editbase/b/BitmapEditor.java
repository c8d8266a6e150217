package com.cydelor.advanceditor.editbase.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.cydelor.advanceditor.editbase.EditPage;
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
}
