/*
 * Handles the two choices of the crop dialog for one photo element. Crop records the position on
 * the activity and opens MvCropActivity for a result with the element. Gallery passes the position
 * to the activity's gallery picker.
 */
package com.cydelor.storyart.app

import android.content.Intent
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.mv.ToCropDialog

class CropCallback internal constructor(
    private val outer: PhotoAdjustCallback,
    private val position: Int,
    private val element: StaticElement
) : ToCropDialog.ToCropDialogListener {
    override fun onCropClick() {
        // The crop result (request code 565) replaces the element at this position.
        outer.activity.pendingIndex = position
        outer.activity.startActivityForResult(Intent().apply {
            setClass(outer.activity.applicationContext, MvCropActivity::class.java)
            putExtra("key_element", element)
        }, 565)
    }

    override fun onGalleryClick() {
        outer.activity.openGallery(position)
    }
}
