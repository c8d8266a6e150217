/*
 * Builds the photo editor panel for an edit mode number. Both the static create and the
 * EditContract createView method go through innerCreate. Filter and stamp panels also have their
 * own creators, and the filter creator can take a preset list of filters.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.util.Log;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.a.EditContract;
import com.cydelor.advanceditor.editbase.view.EditorViewBase;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.List;

public class PhotoEditViewFactory implements EditContract {
    private static final String TAG = "PhotoEditViewFactory";

    /**
     * Returns null for a mode with no panel, so callers must check the result before using it.
     */
    public static PhotoEditorViewBase create(Context context,
                                        EditPage editPage,
                                        int editMode) {
        return innerCreate(context, editPage, editMode);
    }

    public static EditorViewFilter createFilter(Context context,
                                                EditPage editPage) {
        // Passes null as the filter list, which leaves the choice of filters to EditorViewFilter.
        return createFilter(context, editPage, null);
    }

    public static EditorViewFilter createFilter(Context context,
                                                EditPage editPage,
                                                List<Filter> filters) {
        return new EditorViewFilter(context, editPage, filters);
    }

    public static EditorViewStamp createStamp(Context context,
                                              EditPage editPage) {
        return new EditorViewStamp(context, editPage);
    }

    /**
     * The modes map to panels as follows: 16 frame, 23 particle, 22 graffiti, 21 font, 5 crop, 20
     * rotate, 4 filter, 2 stamp, 41 enhance and 42 blur.
     */
    private static PhotoEditorViewBase innerCreate(Context context,
                                                   EditPage editPage,
                                                   int editMode) {
        // Each known mode returns its panel; any other mode logs and returns null.
        if (editMode == 16) {
            return new EditorViewFrame(context, editPage);
        } else if (editMode == 23) {
            return new EditorViewParticle(context, editPage);
        } else if (editMode == 22) {
            return new EditorViewGraffiti(context, editPage);
        } else if (editMode == 21) {
            return new EditorViewFont(context, editPage);
        } else if (editMode == 5) {
            return new EditorViewCrop(context, editPage);
        } else if (editMode == 20) {
            return new EditorViewRotate(context, editPage);
        } else if (editMode == 4) {
            // A filter panel built through this path gets no preset filter list, because the
            // two-argument createFilter passes null.
            return PhotoEditViewFactory.createFilter(context, editPage);
        } else if (editMode == 2) {
            // Stamp panels are built through createStamp, the same creator callers can use
            // directly.
            return PhotoEditViewFactory.createStamp(context, editPage);
        } else if (editMode == 41) {
            return new EditorViewEnhance(context, editPage);
        } else if (editMode == 42) {
            return new EditorViewBlur(context, editPage);
        }

        Log.e(TAG, "undefined edit mode!");
        return null;
    }

    /**
     * Instance form used through EditContract. It gives the same result as the static create,
     * typed as EditorViewBase, and it can also return null.
     */
    @Override
    public EditorViewBase createView(Context context,
                                     EditPage editPage,
                                     int editMode) {
        return innerCreate(context, editPage, editMode);
    }
}
