package com.cydelor.advanceditor.editbase;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cydelor.beautyedit.edit.EditBitmap;

/**
 * Base page type; every accessor here throws a NullPointerException, so subclasses must override
 * the ones they use.
 */
public class EditPage {
    public String tag = null;
    public String pageName;

    public Activity getActivity() {
        throw null;
    }

    public EditBitmap getEditBitmap() {
        throw null;
    }

    public EditState getState() {
        throw null;
    }

    public void release() {
        throw null;
    }

    public void setBitmap(Bitmap resultBitmap) {
        throw null;
    }
}
