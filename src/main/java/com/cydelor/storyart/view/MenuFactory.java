/*
 * Maps a numeric editor mode to a new menu bound to the shared editor manager. Each call builds a
 * fresh instance, so the caller owns the result.
 */
package com.cydelor.storyart.view;

import android.content.Context;

import com.cydelor.storyart.blur.view.BlurMenu;
import com.cydelor.storyart.editor.AdjustMenu;
import com.cydelor.storyart.editor.noise.NoiseMenu;
import com.cydelor.storyart.editor.vignette.VignetteMenu;
import com.cydelor.storyart.filter.EditorManager;
import com.cydelor.storyart.filter.FilterMenu;

/**
 * Builds the photo editor menus by mode id: 4 filter, 6 blur, 7 adjust, 10 noise, 11 vignette.
 */
public class MenuFactory {

    /**
     * Returns null for any other type.
     */
    public static EditMenuBase createMenu(Context context, EditorManager editorManager, int type) {
        switch (type) {
            case 4:
                // Every branch passes on the same context and manager pair it was given.
                return new FilterMenu(context, editorManager);
            case 6:
                return new BlurMenu(context, editorManager);
            case 7:
                return new AdjustMenu(context, editorManager);
            case 10:
                return new NoiseMenu(context, editorManager);
            case 11:
                return new VignetteMenu(context, editorManager);
            // Ids between the handled ones, such as 5, 8 and 9, also land here.
            default:
                return null;
        }
    }
}
