/*
 * Extends the base engine with a context and helpers for the panels. setBitmap stores a result and
 * also writes it to the page. release throws the working result away by returning to the snapshot
 * taken at construction.
 */
package com.cydelor.advanceditor.photoedit;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.b.EditEngineImpl;

/**
 * Engine of the photo edit panels: the working result over the page's photo, with the original
 * shown while comparing.
 */
public class PhotoEditorModel extends EditEngineImpl {
    protected final Context context;

    public PhotoEditorModel(Context context, EditPage page) {
        super(page);
        this.context = context;
    }

    /** The page the panels edit for. */
    public EditPage getActivity() {
        return page;
    }

    public EditEngineImpl getEditEngine() {
        // Returns itself, so panels that expect a base engine can use this model directly.
        return this;
    }

    /** Takes a result as the working bitmap and writes it to the page (without telling it). */
    public void setBitmap(Bitmap bitmap) {
        if (applyBitmap(bitmap) && page != null) {
            // Writes to the page without notifyChanged; apply in the base class is the path that
            // notifies.
            page.getEditBitmap().setBitmap(bitmap);
        }
    }

    public void showOriginal(boolean show) {
        setShowOriginal(show);
    }

    /** Drops the working result: back to the page's photo. */
    public void release() {
        // Only the engine's state is reset; a result already written to the page by setBitmap
        // stays on the page.
        bitmap = getOriginal();
        showOriginal = false;
        processing = false;
    }
}
