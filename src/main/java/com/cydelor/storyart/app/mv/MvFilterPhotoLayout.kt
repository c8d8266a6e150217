/*
 * Horizontal RecyclerView strip of photo thumbnails that also owns the element list the filter
 * screen edits. setDataSource hands incoming elements to a LoadElementsTask on the disk-IO
 * executor, and the inner ItemAdapter displays elementList and tracks the selected row.
 * applyFilter writes filter settings into the elements, then sends rendering to a RenderLayout
 * through FilterDispatchTask. prepareRender and loadElements queue tasks on a render layout's own
 * queue. While the doingFilters flag is set from outside, no new render work is queued.
 */
package com.cydelor.storyart.app.mv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.common.utils.bitmap.BitmapHelper
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.binding.RoundImageBinding
import com.cydelor.storyart.app.mv.filter.FilterEngine
import com.cydelor.storyart.app.vm.ResultCallback
import com.cydelor.storyart.image.BitmapUtil
import com.cydelor.storyart.view.RenderLayout
import app.filter.FilterRenderer
import instagram.story.collage.maker.R

class MvFilterPhotoLayout @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(mContext, attrs, defStyle), LifecycleEventObserver {
    interface OnItemClickListener {
        fun onItemClick(position: Int, element: StaticElement)
    }

    internal val itemSize = 160
    /**
     * Monitor taken by clearElements and hasSpecialFilter while they walk elementList.
     */
    internal val lock = Any()
    internal var elementList: MutableList<StaticElement> = ArrayList()
    internal lateinit var itemAdapter: ItemAdapter
    /**
     * While true, prepareRender and applyFilter queue nothing; applyFilter still updates the
     * element fields first.
     */
    private var doingFilters = false
    var filterEngine: FilterEngine? = null

    init {
        setupLayout()
    }

    fun getElements(): List<StaticElement> = elementList

    /**
     * Clamps the adapter selection into range: -1 maps to 0, and with 3 items a selection of 5
     * maps to 2. With no elements the lookup throws IndexOutOfBoundsException.
     */
    fun getCurrentElement(): StaticElement {
        val selectedIndex = with(itemAdapter.selectedIndex) {
            when {
                this < 0 -> 0
                // True only when the count is at least 1 and not above the index, meaning the
                // index is past the end.
                itemAdapter.itemCount in 1..this -> itemAdapter.itemCount - 1
                else -> this
            }
        }
        return elementList[selectedIndex]
    }

    /**
     * Only ON_DESTROY is handled; every other lifecycle event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                itemAdapter.clearElements()
                elementList.forEach {
                    BitmapUtil.recycleBitmaps(it.bitmap, it.transBmp)
                }
                filterEngine?.release()
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Returns at once; the elements, selection and completion runnable go to a LoadElementsTask,
     * which is also given the executor instance.
     */
    fun setDataSource(elements: List<StaticElement>, selectedIndex: Int, runnable: Runnable) {
        ArchTaskExecutor.getInstance().executeOnDiskIO(
            LoadElementsTask(
                ArchTaskExecutor.getInstance(),
                this,
                elements,
                selectedIndex,
                runnable
            )
        )
    }

    fun setDoingFilters(doingFilters: Boolean) {
        this.doingFilters = doingFilters
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        itemAdapter.setListener(l)
    }

    /**
     * Runs from init, so itemAdapter is assigned during construction before any public method can
     * read the lateinit field.
     */
    private fun setupLayout() {
        layoutManager = LinearLayoutManager(mContext).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        addItemDecoration(
            ItemSpacingDecoration(
                mContext.resources.getDimension(R.dimen.dp_16).toInt(),
                mContext.resources.getDimension(R.dimen.dp_10).toInt(),
                mContext.resources.getDimension(R.dimen.dp_12).toInt()
            )
        )
        itemAdapter = ItemAdapter()
        adapter = itemAdapter
    }

    /**
     * Queues a FilterApplyTask on the given layout's render queue unless a filter pass is marked
     * as running.
     */
    fun prepareRender(renderLayout: RenderLayout) {
        if (doingFilters) {
            return
        }
        renderLayout.queueOnRender(FilterApplyTask(this))
    }

    fun applyFilter(
        renderTmp: Boolean,
        applyToAll: Boolean,
        filter: Filter?,
        strength: Float,
        renderLayout: RenderLayout
    ) {
        // A null filter clears filter but leaves filterPath as it was, while strength is always
        // written.
        elementList.indices.forEach { index ->
            if (!applyToAll && index != itemAdapter.selectedIndex) {
                return@forEach
            }
            elementList[index].filter = filter
            if (filter != null) {
                elementList[index].filterPath = filter.mRoot
            }
            elementList[index].filterStrength = strength
        }
        if (doingFilters) {
            return
        }
        // Dispatch is skipped only for applyToAll without renderTmp: applyToAll=true with
        // renderTmp=false updates data only, while applyToAll=false always dispatches unless
        // doingFilters is set.
        if (!renderTmp && applyToAll) {
            return
        }

        ArchTaskExecutor.getInstance().executeOnDiskIO(FilterDispatchTask(this, renderLayout))
    }

    /**
     * Falls back to the first filter from FilterRenderer for a null or empty path, or when no
     * filter's mRoot matches; that list must be non-empty or the fallback throws.
     */
    internal fun findFilter(path: String?): Filter {
        val filters = FilterRenderer.getFilters()
        if (path == null || path.isEmpty()) {
            return filters[0]
        }
        return filters.firstOrNull { it.mRoot == path } ?: filters[0]
    }

    fun getElementAt(index: Int): StaticElement? {
        if (index in elementList.indices) {
            return elementList[index]
        }
        return null
    }

    /**
     * Returns true at the first element whose filter has type 1. The cast throws if an element
     * checked before that has a null filter.
     */
    fun hasSpecialFilter(): Boolean {
        synchronized(lock) {
            elementList.forEach {
                if ((it.filter as Filter).type == 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns nothing itself: a new empty list, the app files directory path and the callback go
     * to a FilterSaveTask queued on the layout's render queue, and results arrive through
     * callbacks.
     */
    fun loadElements(
        renderLayout: RenderLayout,
        callbacks: ResultCallback<List<StaticElement>>
    ) {
        val elements = mutableListOf<StaticElement>()
        val filePath = context.filesDir.absolutePath
        renderLayout.queueOnRender(FilterSaveTask(this, elements, filePath, callbacks))
    }

    /**
     * Requests a 1080 by 1080 scaled decode and returns null if decoding fails.
     */
    internal fun loadBitmap(path: String): Bitmap? {
        var original = BitmapHelper.decodeScaledBitmap(path, 1080, 1080) ?: return null
        // align the size down to a multiple of 16
        val w = original.width / 16 * 16
        val h = original.height / 16 * 16
        if (w != original.width || h != original.height) {
            // Drawing at the origin into the smaller bitmap drops the right and bottom remainder,
            // so 1080 by 810 becomes 1072 by 800; the decoded bitmap is recycled only when such a
            // copy was made.
            val newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            Canvas(newBmp).drawBitmap(original, 0f, 0f, null)
            BitmapUtil.recycleBitmaps(original)
            original = newBmp
        }
        return original
    }

    /**
     * Adapter over the enclosing elementList; selectedIndex -1 means no row is highlighted.
     */
    inner class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
        internal var listener: OnItemClickListener? = null
        var selectedIndex = -1

        override fun getItemCount(): Int = elementList.size

        /**
         * Does not notify the adapter, so highlights change only when rows are next bound.
         */
        fun resetSelectedIndex(position: Int) {
            selectedIndex = position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val dataBinding = DataBindingUtil.inflate<RoundImageBinding>(
                LayoutInflater.from(parent.context),
                R.layout.mv_filter_photo_item_view,
                parent,
                false
            )
            return ItemViewHolder(dataBinding)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val element = elementList[position]
            // Shows transBmp when BitmapUtil reports it valid, otherwise falls back to bitmap.
            holder.binding.roundImageView.setImageBitmap(
                if (BitmapUtil.isBitmapValid(element.transBmp)) element.transBmp else element.bitmap
            )
            holder.binding.coverRectView.visibility =
                if (selectedIndex == position) View.VISIBLE else View.GONE
            // Each bind installs a new handler capturing this position and element.
            holder.itemView.setOnClickListener(ItemClickHandler(this, position, element))
        }

        fun setListener(l: OnItemClickListener?) {
            listener = l
        }

        /**
         * Drops each bitmap reference without recycling it, recycles and nulls transBmp, then
         * empties the list; the adapter is not notified.
         */
        fun clearElements() {
            synchronized(lock) {
                elementList.forEach {
                    it.bitmap = null
                    BitmapUtil.recycleBitmaps(it.transBmp)
                    it.transBmp = null
                }
                elementList.clear()
            }
        }

        inner class ItemViewHolder(val binding: RoundImageBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
