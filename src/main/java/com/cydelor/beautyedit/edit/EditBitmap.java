/*
 * Mutable holder for one Bitmap, shared by reference; the no-argument constructor leaves it null
 * until setBitmap is called.
 */
package com.cydelor.beautyedit.edit;

import android.graphics.Bitmap;

/**
 * Holds the photo being edited; the page and the engines read and replace it here.
 */
public class EditBitmap {
    private Bitmap bitmap;

    public EditBitmap() {
    }

    public EditBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
