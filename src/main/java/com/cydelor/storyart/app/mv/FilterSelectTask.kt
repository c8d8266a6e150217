/*
 * Brings the filter screen in line with the element at the activity's selected index. It marks
 * that element's filter in the list, sets the strength seekbar, loads the element into the render
 * layout with a callback that clears loading, and reapplies its filter. It then queues filter work
 * on the temporary render layout and shows the filter list.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.binding.MvFilterBinding

internal class FilterSelectTask(
    private val photoLayout: MvFilterPhotoLayout,
    private val binding: MvFilterBinding,
    val activity: MVFilterActivity,
    private val elements: ArrayList<StaticElement>
) : Runnable {
    override fun run() {
        // getElementAt returns null for an index out of range; then only the last two steps run.
        val currentElement = binding.photoLayout.getElementAt(activity.selectedIndex)
        if (currentElement != null) {
            binding.mvFilterListView.setSelectFilter(
                currentElement.filter as Filter
            )
            binding.mvFilterSeekbar.visibility =
                if (currentElement.filterPath.isNullOrEmpty()) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            // Strength is a fraction, so 0.75 becomes progress 75.
            binding.mvFilterSeekbar.progress = (currentElement.filterStrength * 100).toInt()
            binding.mvFilterSeekbar.setOnSeekBarChangeListener(activity)
            binding.renderLayout.setImage(
                currentElement,
                HideProgressTask(
                    this
                )
            )
            (currentElement.filter as Filter)?.run {
                binding.renderLayout.applyFilter(
                    this,
                    currentElement.filterStrength
                )
            }
        }
        photoLayout.prepareRender(binding.tmpRenderLayout)
        binding.mvFilterListView.visibility = View.VISIBLE
    }
}
