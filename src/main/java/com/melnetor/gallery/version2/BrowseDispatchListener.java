/*
 * Connects the browse pager's touch signal to either screen. While a finger is down, every listed
 * button is disabled. On release they come back, and then the editor check runs for the current
 * page.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.imgbrowse.TouchViewPager;

/**
 * Turns the screen's buttons off while the browse pager is touched, so a swipe cannot press them;
 * afterwards confirm is enabled again only for a photo.
 */
class BrowseDispatchListener implements TouchViewPager.IDisPatchListener {
    /**
     * Exactly one of these two is set, depending on which constructor was used.
     */
    private final GalleryActivity single;
    private final GalleryMultiActivity multi;
    private final View[] buttons;

    BrowseDispatchListener(GalleryActivity activity) {
        single = activity;
        multi = null;
        // The multi-select screen has no delete or share buttons, so its list is shorter.
        buttons = new View[]{activity.mTvBack, activity.mBrowseDelBtn, activity.mBrowseShareBtn,
                activity.mBrowseExtraBtn, activity.mBrowseConfirmBtn};
    }

    BrowseDispatchListener(GalleryMultiActivity activity) {
        single = null;
        multi = activity;
        buttons = new View[]{activity.mTvBack, activity.mBrowseExtraBtn, activity.mBrowseConfirmBtn};
    }

    @Override
    public void dispatch(boolean onTouch) {
        for (View button : buttons) {
            // A button the screen did not create is skipped.
            if (button != null) {
                button.setEnabled(!onTouch);
            }
        }
        if (!onTouch) {
            if (single != null) {
                // Runs after the blanket enable, so checkEditorEnable has the last word on the
                // current page.
                single.checkEditorEnable(single.mCurrIndex);
            } else {
                multi.checkEditorEnable(multi.mCurrIndex);
            }
        }
    }
}
