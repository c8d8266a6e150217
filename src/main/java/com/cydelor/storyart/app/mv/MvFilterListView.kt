/*
 * Shows the filters as a horizontal RecyclerView backed by FilterAdapter. It registers itself as
 * the adapter's selection listener and forwards each pick to whichever listener
 * setOnFilterItemClick stored. As a lifecycle observer it rebinds all items on every ON_RESUME.
 */
package com.cydelor.storyart.app.mv

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.storyart.video.FilterAdapter
import instagram.story.collage.maker.R

class MvFilterListView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(mContext, attrs, defStyleAttr), FilterAdapter.FilterSelectListener, LifecycleEventObserver {

    private var listener: FilterAdapter.FilterSelectListener? = null
    private var viewContext: Context = mContext

    init {
        setupList()
    }

    private fun setupList() {
        val layoutManager = LinearLayoutManager(viewContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        this.layoutManager = layoutManager

        // "Origin" is the same name the activity checks to hide its strength bar.
        adapter = FilterAdapter(context, this, this, "Origin")
        val space = context.resources.getDimension(R.dimen.dp_5).toInt()
        // The dp_5 dimension is used for both of the first two spacing values.
        addItemDecoration(ItemSpacingDecoration(space, space, 0))
    }

    /**
     * Picks are dropped when no listener is set or after it has been cleared to null.
     */
    override fun onFilterSelected(filter: Filter?) {
        listener?.onFilterSelected(filter)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                refreshItems()
            }
            else -> {}
        }
    }

    fun setOnFilterItemClick(listener: FilterAdapter.FilterSelectListener?) {
        this@MvFilterListView.listener = listener
    }

    /**
     * The cast relies on the adapter installed in setupList.
     */
    fun setSelectFilter(filter: Filter?) {
        (adapter as FilterAdapter).selectFilter(filter)
    }

    /**
     * Rebinds every item rather than only the changed ones.
     */
    fun refreshItems() {
        adapter?.notifyDataSetChanged()
    }

}
