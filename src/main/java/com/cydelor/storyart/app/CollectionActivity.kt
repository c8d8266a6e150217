/*
 * Shows saved template entries in a three-column grid, opens a tapped entry in the matching
 * editor, and has a delete/selection mode that the back key leaves. onCreate binds the layout to
 * CollectionViewModel and gives the view model the application context, a CollectionActionCallback
 * and the item DAO. It also runs CateLoadTask on the disk-IO executor and sets up the grid.
 * onResume reloads the entries through refreshList. Each row's tag, preview, delete overlay and
 * lock icon come from the entry, the view model's selection state, cateMap and the VIP flag.
 */
package com.cydelor.storyart.app

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydelor.common.utils.DensityUtil
import com.cydelor.storyart.activity.NewStoryEditActivity
import com.cydelor.storyart.analytics.AnalyticsHelper
import com.cydelor.storyart.app.binding.ItemPreviewLockBinding
import com.cydelor.storyart.app.binding.PhotoPickerBinding
import com.cydelor.storyart.app.vm.CollectionViewModel
import com.cydelor.storyart.common.bean.CateBean
import com.cydelor.storyart.config.StoryPreferences
import com.cydelor.storyart.image.ImageResizeUtil
import com.cydelor.storyart.image.ScreenUtils
import com.cydelor.storyart.image.StoryUtils
import com.cydelor.storyart.room.AppDataBase
import com.cydelor.storyart.room.CateEntity
import instagram.story.collage.maker.R

@Suppress("MemberVisibilityCanBePrivate", "PrivatePropertyName", "LiftReturnOrAssignment")
class CollectionActivity : AppCompatActivity() {
    private var cardWidth = 0
    private var cardHeight = 0

    /**
     * Lazy, so ViewModelProviders is first called from onCreate when the binding receives the view
     * model, after the activity is attached.
     */
    internal val viewModel: CollectionViewModel by lazy {
        ViewModelProviders.of(this).get(CollectionViewModel::class.java)
    }

    /**
     * A single adapter instance lives as long as the activity; refreshList replaces its list in
     * place rather than creating a new adapter.
     */
    internal val adapter = CollectionAdapter()
    /**
     * Keyed by the integer form of the id that parseDisplayId returns. While it is null, no row
     * shows the lock icon.
     */
    internal var cateMap: Map<Int, CateBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `as` cast needs activity_collection to produce a PhotoPickerBinding; any other
        // binding class throws ClassCastException here.
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_collection) as PhotoPickerBinding
        binding.run {
            setViewModel(this@CollectionActivity.viewModel)
            // Without a lifecycle owner, LiveData bound in the layout would not update the views.
            lifecycleOwner = this@CollectionActivity
        }
        cardWidth = resources.getDimension(R.dimen.dp_118).toInt()
        cardHeight = resources.getDimension(R.dimen.dp_198).toInt()
        val appContext = applicationContext
        viewModel.context = appContext
        // CateLoadTask gets this activity and runs off the main thread, so onCreate continues
        // without waiting for it.
        ArchTaskExecutor.getInstance().executeOnDiskIO(CateLoadTask(this))
        viewModel.run {
            behaviorAction = CollectionActionCallback(this@CollectionActivity)
            itemCltDao = AppDataBase.getInstance(appContext).itemCltDao()
        }
        // getDimension returns pixels as floats; these three values set the gaps
        // GridSpacingDecoration uses between cells and above them.
        val spacing = resources.getDimension(R.dimen.dp_2)
        val spacingThin = resources.getDimension(R.dimen.dp_3)
        val topSpacing = resources.getDimension(R.dimen.dp_8)
        binding.recyclerview.run {
            adapter = this@CollectionActivity.adapter
            layoutManager = object : GridLayoutManager(this@CollectionActivity, 3) {}
            addItemDecoration(GridSpacingDecoration(spacing, spacingThin, topSpacing))
        }
        // The button is widened only when the label is wider than 200dp, and then becomes label
        // width plus 12dp on each side. At density 3, the limit is 600px, so a 660px label gives
        // 660 + 2 × 36 = 732px. Shorter labels keep the layout's width.
        binding.btnMakework.apply {
            val padding = 12f
            val minWidth = 200f

            val textWidth = this.paint.measureText(this@CollectionActivity.resources.getString(R.string.str_take_fav_collect))

            if (textWidth > DensityUtil.dp2px(this@CollectionActivity, minWidth)) {
                val newWidth = textWidth + DensityUtil.dp2px(this@CollectionActivity, padding) * 2
                val lp = this.layoutParams
                lp.width = newWidth.toInt()
                this.layoutParams = lp
            }
        }
    }

    /**
     * If loadItems returns null, the current rows stay as they are. Otherwise the list is cleared
     * and refilled, and notifyDataSetChanged redraws every row. Because onResume calls this,
     * changes made on other screens show up when the user returns.
     */
    fun refreshList() {
        viewModel.run {
            loadItems()?.let {
                adapter.items.run {
                    clear()
                    addAll(it)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    override fun onBackPressed() {
        // While in delete mode, back only leaves delete mode. The !! assumes selectMode always
        // holds a value.
        if (viewModel.selectMode.value!!) {
            viewModel.updateSelectMode(false)
            return
        }
        super.onBackPressed()
    }

    private fun openMvEditor(item: CateEntity) {
        // Entries without mvEntryInfo are ignored, and no screen opens.
        if (item.mvEntryInfo == null) return
        val intent = Intent()
        val clazz = MvEditorActivity::class.java
        intent.setClass(this, clazz)
        intent.putExtra("key_mv_entry_info", item.mvEntryInfo)
        startActivity(intent)
    }

    @Suppress("DEPRECATION")
    internal fun openMaterial(item: CateEntity) {
        if (isFinishing) {
            return
        }
        if (item.type == 12) {
            openMvEditor(item)
            return
        }
        val isAnimMaterial = isAnimationType(item.type)
        val eventName =
            if (isAnimMaterial) "ANImaterial_item_click" else "material_item_click"

        AnalyticsHelper.logEventWithParam(
            this,
            eventName,
            "material_name",
            item.templateName
        )
        AnalyticsHelper.logEventWithParam(
            this,
            eventName,
            "material_name_id",
            item.templateName + "_" + item.templateId
        )

        val resultIntent = Intent(this, NewStoryEditActivity::class.java).apply {
            putExtra("template", item.template)
            putExtra("from", "from_template")
            // The original_image extra is added only when the path is non-empty.
            if (!TextUtils.isEmpty(item.originalImage)) {
                putExtra("original_image", item.originalImage)
            }
            putExtra("tip_type", if (TextUtils.isEmpty(item.productId)) 0 else 1)
            putExtra("product_id", item.productId)

            putExtra("is_free_puzzle_template", false)
            putExtra("current_template_name", item.templateName)
            putExtra("current_template_id", item.templateId)
            putExtra("is_dynamic_template", isAnimMaterial)
        }
        startActivity(resultIntent)
    }

    private fun isAnimationType(type: Int): Boolean {
        return type == 9
    }

    inner class CollectionAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {

        val items: MutableList<CateEntity> = mutableListOf()

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The view type is the entry's type. onCreateViewHolder ignores it and always inflates
         * item_clt, so the type only separates the recycled holders by kind.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CollectionViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                inflater, R.layout.item_clt,
                parent,
                false
            )
            return CollectionViewHolder(binding)
        }

        /**
         * Calls StoryUtils.splitLastTwoSegments on the template. Only when it returns exactly two
         * parts does the method return a value: the second part for type 12 and the first part for
         * all other types. A null result, any other size, or an exception gives null.
         */
        private fun parseDisplayId(item: CateEntity): String? {
            try {
                StoryUtils.splitLastTwoSegments(item.template)?.let {
                    if (it.size == 2) {
                        return if (item.type == 12) it[1] else it[0]
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }


        override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
            val binding = holder.binding as ItemPreviewLockBinding
            val item = items[position]
            val view = binding.root
            // Type 9 is tagged "ANI" and type 12 "MV". For every other type the tag is hidden, so
            // a recycled view never keeps a previous row's tag.
            when (item.type) {
                9 -> {
                    binding.tagAnimation.text = "ANI"
                    binding.tagAnimation.visibility = View.VISIBLE
                }
                12 -> {
                    binding.tagAnimation.text = "MV"
                    binding.tagAnimation.visibility = View.VISIBLE
                }
                else -> {
                    binding.tagAnimation.visibility = View.GONE
                }
            }
            // With an empty originalImage no Glide load is started. Otherwise the URL comes from
            // ImageResizeUtil, sized to the screen.
            if (!TextUtils.isEmpty(item.originalImage)) {
                Glide
                    .with(this@CollectionActivity)
                    .load(
                        ImageResizeUtil.getResizedUrl(
                            false,
                            item.originalImage,
                            ScreenUtils.getScreenSize()
                        )
                    )
                    .into(binding.imgPreview)
            }
            // The overlay shows only while selection mode is on and this entry is among the values
            // of selectedItems.
            binding.delLayout.visibility =
                if (viewModel.selectMode.value!! && viewModel.selectedItems.values.contains(item))
                    View.VISIBLE else View.GONE
            // A new listener is made on each bind so that it holds this row's entry, position and
            // binding.
            view.setOnClickListener(DeleteModeClickListener(this@CollectionActivity, item, position, binding))
            // The lock is needed only if cateMap is loaded, the parsed id is non-empty, and the
            // category with that integer key has tipType 1. For example, id "37" reads
            // cateMap[37], and a missing key leaves it false.
            var tipType = false
            cateMap?.let {
                parseDisplayId(item)?.let { id ->
                    if (id.isNotEmpty()) {
                        val cate = it[id.toInt()]
                        tipType = cate?.tipType == 1
                    }
                }
            }

            // 判断模板vip状态
            binding.imgLock.visibility = if (tipType && !StoryPreferences.getInstance().isVipAds) View.VISIBLE else View.GONE
        }

        /**
         * Keeps the generic binding; onBindViewHolder casts it to ItemPreviewLockBinding.
         */
        inner class CollectionViewHolder(val binding: ViewDataBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
