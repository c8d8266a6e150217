/*
 * Returns the confirmed photos to the caller: puts the elements under "key_element" in a result
 * Intent, sets RESULT_OK and finishes the gallery activity. The cast requires the list to be an
 * ArrayList.
 */
package com.cydelor.storyart.app.mv;

import android.app.Activity;
import android.content.Intent;

import com.cydelor.mvengine.bean.StaticElement;

import java.util.ArrayList;
import java.util.List;

class SelectResultListener implements MvSelectPhotoAdjustView.OnSelectPhotoClickListener {
    final GalleryForMvActivity activity;

    SelectResultListener(GalleryForMvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotosSelected(List<StaticElement> elements) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_element", (ArrayList<StaticElement>) elements);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
