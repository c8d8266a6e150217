/*
 * Shows animated templates as fixed-size cards, each playing a DynamicModelView. An item counts as
 * ready only once data.json exists in its resource folder; until then, binding asks resourceHelper
 * to download it and hides the view. Configs parsed from template.json are cached per item id in
 * dynamicConfigs. Playback follows window attachment: cards are paused on detach and restarted on
 * attach if configured. release() clears the cache after the base cleanup.
 */
package com.cydelor.storyart.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.common.utils.JsonUtils
import com.cydelor.storyart.app.vm.TemplateDetailLoadingStatusEnum
import com.cydelor.storyart.bean.CategoryTemplate
import com.cydelor.storyart.bean.StaticModelConfig
import com.cydelor.storyart.bean.TemplateDetailBean
import com.cydelor.storyart.dynamic.DynamicConfigInfo
import com.cydelor.storyart.dynamic.TextPlaceholderLoader
import com.cydelor.storyart.image.ScreenUtils
import instagram.story.collage.maker.R
import java.io.File

class DynamicTemplateAdapter(context: Context, categoryTemplate: CategoryTemplate, handler: Handler) :
    BaseTemplateAdapter2(context, categoryTemplate, handler) {

    /**
     * The cache is keyed by item id and holds only configs that parsed successfully.
     */
    private val dynamicConfigs: MutableMap<Int, DynamicConfigInfo?> = LinkedHashMap()
    private val margin: Float

    // fit to view specified height
    private val itemHeight: Float
    private val itemWidth: Float

    init {
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        // A 19dp margin in pixels, less half a pixel; at density 3 this is 57 - 0.5 = 56.5.
        margin = appContext.resources.displayMetrics.density * 19 - 0.5f
        // Screens at least twice as tall as wide use 68.11% of the height and others 78.75%; at
        // 1080x2340 the ratio is about 2.17, giving about 1593.8.
        itemHeight = if (screenHeight / screenWidth >= 2f) screenHeight * 0.6811f else screenHeight * 0.7875f
        // Width is a 9:16 box inside the margins plus both margins: (1593.8 - 113) * 9 / 16 + 113
        // ≈ 945.95.
        itemWidth = (itemHeight - 2 * margin) * 9 / 16 + 2 * margin
    }

    // real dynamic json path
    private fun getDataJsonPath(item: TemplateDetailBean.DBean.ListBean): String {
        return getItemPath(item) + File.separator + "data.json"
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position and its
     * dynamic view keeps the config it was first given.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val item = template.findItemBeanByPosition(position)
        if (item != null) {
            // make sure directory has been created and zip file is downloaded
            var isResReady = false
            val resReadyFileUrl = getDataJsonPath(item)
            val dynamicFilePath = getItemPath(item)
            // data.json doubles as the marker that the download and unpacking are done; finding it
            // also tells the screen to hide its loading indicator.
            if (File(resReadyFileUrl).exists()) {
                isResReady = true
                LiveEventBus.get<TemplateDetailLoadingStatusEnum>("TEMPLATE_DETAIL_LOADING_STATUS_KEY")
                    .post(TemplateDetailLoadingStatusEnum.HIDE_LOADING)
            } else {
                // When the resource is missing, a download is started, with bus keys for the
                // success and failure UI updates.
                resourceHelper.makeDirAndDownloadResource(
                    item.resourceId, item, position,
                    "TEMPLATE_DETAIL_UPDATE_UI_KEY", "TEMPLATE_DETAIL_UPDATE_FAIL_UI_KEY"
                )
            }

            // init dynamic config info
            if (item.fileName != null && isResReady) {
                // On a cache miss, template.json is read and parsed, and rootPath gets a trailing
                // separator; a parse failure leaves configInfo null and caches nothing, so the
                // next bind tries again.
                var configInfo = dynamicConfigs[item.id]
                if (configInfo == null) {
                    // init dynamic config
                    val configFilePath = dynamicFilePath + File.separator + "template.json"
                    val jsonStr = TextPlaceholderLoader.readAssetText(appContext, configFilePath)
                    val modelConfig = JsonUtils.fromJson<StaticModelConfig>(
                        jsonStr,
                        StaticModelConfig::class.java
                    )
                    if (modelConfig != null) {
                        modelConfig.rootPath = dynamicFilePath + File.separator
                        configInfo = DynamicConfigInfo.createFromConfig(modelConfig)
                    }
                    if (configInfo != null) {
                        dynamicConfigs.put(item.id, configInfo)
                    }
                }
                val dynamicModelView = holder.dynamicView
                if (dynamicModelView != null) {
                    dynamicModelView.setLoopPlay(true)
                    // A running animation is paused before any setup and is started again below
                    // once the resource is ready.
                    if (dynamicModelView.isStarted) {
                        dynamicModelView.pause()
                    }
                    // A view is initialised only once; together with per-position view types, this
                    // keeps each card on its own template's config.
                    if (dynamicModelView.dynamicConfigInfo == null) {
                        dynamicModelView.init(configInfo, true)
                    }
                    dynamicModelView.visibility = View.VISIBLE
                }
            } else {
                // hide dynamic model view
                val layout = holder.dynamicView
                // INVISIBLE keeps the card's space in the layout while its resource is missing.
                layout?.visibility = View.INVISIBLE
            }
            val dynamicModelView = holder.dynamicView
            if (dynamicModelView != null) {
                if (isResReady) {
                    dynamicModelView.start()
                }
                // The tag records whether this card's resource was ready at bind time, stored as a
                // Boolean.
                dynamicModelView.tag = isResReady
            }
            // Unlike the base adapter, the click target here is the whole card rather than the
            // image.
            holder.itemView.setOnClickListener(ItemClickListener(this, position))
            if (template.isPurchaseTemplate && !appConfig.isVipAds) {
                holder.lockFlag.visibility = View.VISIBLE
            } else {
                holder.lockFlag.visibility = View.GONE
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: TemplateViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val dynamicModelView = holder.dynamicView
        if (dynamicModelView != null) {
            // Only a started view with a config is paused, so views that never initialised are
            // left alone.
            if (dynamicModelView.isStarted and (dynamicModelView.dynamicConfigInfo != null)) {
                dynamicModelView.pause()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dynamic_template_detail_view, parent, false)
        val holder = TemplateViewHolder(view)
        // show dynamic model view at first
        val layout = holder.dynamicView
        layout?.visibility = View.VISIBLE
        viewHolders.add(holder)
        // Every card gets the fixed size computed in init, independent of the parent's size.
        holder.itemView.layoutParams =
            RecyclerView.LayoutParams(itemWidth.toInt(), itemHeight.toInt())
        val dynamicModelView = holder.dynamicView
        if (dynamicModelView != null) {
            // The text area inside the card is the card size minus a margin on each side.
            dynamicModelView.setMediaTextViewWidth((itemWidth - margin * 2).toInt())
        }
        val dynamicModelView2 = holder.dynamicView
        if (dynamicModelView2 != null) {
            dynamicModelView2.setMediaTextViewHeight((itemHeight - margin * 2).toInt())
        }
        return holder
    }

    override fun onViewAttachedToWindow(holder: TemplateViewHolder) {
        super.onViewAttachedToWindow(holder)
        val dynamicModelView = holder.dynamicView
        if (dynamicModelView != null) {
            // Playback resumes on reattach only for views that have a config and are not already
            // running.
            if (!dynamicModelView.isStarted and (dynamicModelView.dynamicConfigInfo != null)) {
                dynamicModelView.start()
            }
        }
    }

    override fun release() {
        super.release()
        dynamicConfigs.clear()
    }
}
