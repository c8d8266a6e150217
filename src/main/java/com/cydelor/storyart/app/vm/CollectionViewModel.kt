/*
 * Holds a collection screen's state: item count, selected entries and selection mode as LiveData.
 * Static binding helpers label and enable the cancel and delete controls from the selected count.
 * context, behaviorAction and itemCltDao are lateinit and must be set before title, loadItems,
 * deleteItems or updateSelectMode is used, and deletes and mode changes go to behaviorAction.
 */
package com.cydelor.storyart.app.vm

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cydelor.storyart.room.CateDao
import com.cydelor.storyart.room.CateEntity
import instagram.story.collage.maker.R

class CollectionViewModel : ViewModel() {
    object CollectionBindings {
        @JvmStatic
        fun bindCancelText(text: TextView, count: Int) {
            val context = text.context
            // The plural template is used only above one, so 3 gives plural while 0 and 1 give
            // singular.
            val template = if (count > 1) {
                context.resources.getString(R.string.str_cancel_clt_pluralnmformat)
            } else {
                context.resources.getString(R.string.str_cancel_clt_nmformat)
            }
            val displayText = String.format(template, count)
            text.text = displayText
            val backgroundRes = if (count > 0) {
                R.drawable.btn_my_story_delete_black
            } else {
                R.drawable.btn_my_story_delete_gray
            }
            text.setBackgroundResource(backgroundRes)
        }

        @JvmStatic
        fun bindDeleteButton(img: ImageView, count: Int) {
            // With nothing selected the button dims to 0.3 alpha and ignores taps.
            val alpha = if (count > 0) 1.0f else 0.3f
            img.alpha = alpha
            img.isClickable = count > 0
        }
    }

    lateinit var context: Context
    lateinit var behaviorAction: BehaviorAction
    lateinit var itemCltDao: CateDao

    val title: MutableLiveData<String> by lazy {
        // The first access reads context, so it must be set before then.
        MutableLiveData<String>(context?.resources?.getString(R.string.str_title_mycollection))
    }

    /**
     * Selected entries keyed by Int; updateSelectMode publishes the map's size as selectedCount.
     */
    val selectedItems = emptyMap<Int, CateEntity>().toMutableMap()

    val selectedCount = MutableLiveData(0)
    val itemCount = MutableLiveData(0)
    val selectMode = MutableLiveData(false)

    fun loadItems(): List<CateEntity>? {
        val items = itemCltDao.getAll()
        // A null list from the DAO sets itemCount to null.
        itemCount.value = items?.size
        return items
    }

    fun deleteItems() {
        behaviorAction.onDelete()
    }

    fun updateSelectMode(selectMode: Boolean) {
        this.selectMode.value = selectMode
        // The count is published before the host is told, so onSelectionChanged sees the current
        // count.
        selectedCount.value = selectedItems.size
        behaviorAction.onSelectionChanged(selectMode)
    }
}
