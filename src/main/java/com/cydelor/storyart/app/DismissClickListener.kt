/*
 * Closes the editor's share dialog, which must be non-null when the click arrives.
 */
package com.cydelor.storyart.app

import android.view.View

internal class DismissClickListener(private val activity: MvEditorActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.shareDialog!!.dismiss()
    }
}
