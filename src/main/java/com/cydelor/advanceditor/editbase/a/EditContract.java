package com.cydelor.advanceditor.editbase.a;

import android.content.Context;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.view.EditorViewBase;

/**
 * Builds the editor view for an edit mode on a page.
 */
public interface EditContract {
    EditorViewBase createView(Context context, EditPage editPage, int editMode);
}
