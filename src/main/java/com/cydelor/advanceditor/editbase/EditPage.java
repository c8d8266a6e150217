package com.cydelor.advanceditor.editbase;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cydelor.beautyedit.edit.EditBitmap;

/**
 * The page that hosts the editor panels: the activity, the photo being edited and its state.
 * Hosts subclass it to hear about confirmed results (setBitmap, notifyChanged).
 */
public class EditPage {
    public String tag = null;
    public String pageName;
    private Activity activity;
    private final EditBitmap editBitmap = new EditBitmap();
    private final EditState state = new EditState();

    public EditPage() {
    }

    public EditPage(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        editBitmap.setBitmap(bitmap);
    }

    public Activity getActivity() {
        return activity;
    }

    public EditBitmap getEditBitmap() {
        return editBitmap;
    }

    public EditState getState() {
        return state;
    }

    /** Drops the photo; the page is not used after this. */
    public void release() {
        editBitmap.setBitmap(null);
        state.reset();
    }

    /** Takes an edit result as the page's photo. */
    public void setBitmap(Bitmap resultBitmap) {
        editBitmap.setBitmap(resultBitmap);
        notifyChanged();
    }

    /** Called when confirm is pressed while the engine is still working. */
    public void onConfirmProcessing() {
    }

    /** Called after the page's photo changed. */
    public void notifyChanged() {
    }
}
