/*
 * Runs when a photo slot is tapped for editing, and only if ClickUtil.isClickable() allows it. An
 * element whose valideTargetImage() is true gets a ToCropDialog, where CropCallback handles the
 * crop or gallery choice. Any other element goes straight to the gallery picker for that position.
 */
package com.cydelor.storyart.app

import com.melnetor.gallery.util.ClickUtil
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.mv.MvSelectPhotoAdjustView
import com.cydelor.storyart.app.mv.ToCropDialog

internal class PhotoAdjustCallback(val activity: MvEditorActivity) :
    MvSelectPhotoAdjustView.OnEditPhotoClickListener {
    override fun onEditPhoto(position: Int) {
        if (ClickUtil.isClickable()) {
            val element = activity.binding.mvAnimview.elements[position] as StaticElement
            if (element.valideTargetImage()) {
                val cropDialog = ToCropDialog(activity)
                cropDialog.setDialogListener(CropCallback(this, position, element))
                cropDialog.show()
            } else {
                activity.openGallery(position)
            }
        }
    }
}
