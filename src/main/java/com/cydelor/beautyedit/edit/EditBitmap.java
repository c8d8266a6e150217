package com.cydelor.beautyedit.edit;

import android.graphics.Bitmap;

public class EditBitmap {

    public Bitmap getBitmap() {
        throw null;
    }
}
