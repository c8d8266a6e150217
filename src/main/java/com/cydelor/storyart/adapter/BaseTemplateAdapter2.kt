/*
 * Shows a category's template thumbnails in a two-column RecyclerView. Construction starts loading
 * the category's resources through RequestResourceHelper and registers the adapter as the
 * template's callback. When the template reports new data, a RefreshRunnable is posted on the
 * handler to redraw every row. Binding loads each icon with Glide, using GlideLoadListener to
 * report loading state, and attaches a TemplateClickListener. Every holder created is kept in
 * viewHolders so that release() can stop their dynamic views and unregister the callback, which
 * must happen before the adapter is dropped.
 */
package com.cydelor.storyart.adapter

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cydelor.common.utils.DensityUtil
import com.cydelor.storyart.bean.CategoryTemplate
import com.cydelor.storyart.bean.TemplateDetailBean
import com.cydelor.storyart.config.StoryPreferences
import com.cydelor.storyart.dynamic.DynamicModelView
import com.cydelor.storyart.image.ImageResizeUtil
import com.cydelor.storyart.image.ScreenUtils
import com.cydelor.storyart.resource.RequestResourceHelper
import instagram.story.collage.maker.R

open class BaseTemplateAdapter2(context: Context, template: CategoryTemplate, handler: Handler) :
    RecyclerView.Adapter<BaseTemplateAdapter2.TemplateViewHolder>(), CategoryTemplate.CallBack {

    private val handler: Handler
    val appConfig: StoryPreferences = StoryPreferences.getInstance()
    val appContext: Context
    var resourceHelper: RequestResourceHelper = RequestResourceHelper(context.applicationContext)
        private set
    var loadingFinished = false
    val template: CategoryTemplate
    protected val viewHolders: MutableList<TemplateViewHolder> = ArrayList<TemplateViewHolder>()

    /**
     * An item's directory is resourcePath joined directly to fileName, so resourcePath must
     * already end with a separator; subclasses build further paths on top of this.
     */
    protected open fun getItemPath(item: TemplateDetailBean.DBean.ListBean): String {
        return template.resourcePath + item.fileName
    }

    open fun isCurrentIndex(position: Int): Boolean {
        return template.indexofList == position
    }

    override fun getItemCount(): Int {
        return template.resourceList.size
    }

    /**
     * Invoked by the template through CallBack; posting the refresh runs it on the handler's
     * looper instead of the caller's thread, and only when the template flags new data.
     */
    override fun onDetailResourceInfoAttached() {
        if (template.isNewDataArrived) {
            handler.post(RefreshRunnable(this))
        }
    }

    /**
     * Padding depends on the column: even positions get 10dp left and 5dp right, odd ones 5dp left
     * and 10dp right, so both outer edges and the gap between columns total 10dp; position 3, for
     * example, gets left 5dp and right 10dp.
     */
    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        if (position % 2 == 0) {
            holder.itemView.setPadding(
                DensityUtil.dpToPx(appContext, 10f),
                DensityUtil.dpToPx(appContext, 15f), DensityUtil.dpToPx(appContext, 5f), 0
            )
        } else if (position % 2 == 1) {
            holder.itemView.setPadding(
                DensityUtil.dpToPx(appContext, 5f),
                DensityUtil.dpToPx(appContext, 15f), DensityUtil.dpToPx(appContext, 10f), 0
            )
        }
        val item = template.findItemBeanByPosition(position)
        if (item != null) {
            val url = if (template.isLocalResource) "file:///android_asset/" + item.iconUrl else item.iconUrl
            val screenHeight = ScreenUtils.getScreenHeight()
            val haveUrl = url.isNotEmpty()
            if (haveUrl) {
                // Loading through the application context ties the request to the app's lifetime
                // rather than an activity's; DiskCacheStrategy.ALL caches both the source and the
                // resized result, and the URL is sized by screen height.
                Glide.with(appContext)
                    .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(ImageResizeUtil.getResizedUrl(false, url, screenHeight))
                    .listener(GlideLoadListener(this))
                    .into(holder.image!!)
            }

            holder.image?.setOnClickListener(TemplateClickListener(this, position))
            // The lock badge shows only for paid templates when the user lacks the VIP flag.
            if (template.isPurchaseTemplate && !appConfig.isVipAds) {
                holder.lockFlag.visibility = View.VISIBLE
            } else {
                holder.lockFlag.visibility = View.GONE
            }
        }
    }

    /**
     * Position codes: -1 redraws everything, -2 does nothing, and any other value refreshes one
     * row only if it lies in [0, itemCount), so with 8 items a position of 8 is ignored.
     */
    fun refreshItem(position: Int) {
        val itemCount = itemCount
        when (position) {
            -1 -> {
                notifyDataSetChanged()
            }
            -2 -> {

            }
            else -> {
                if (position >= 0 && itemCount > position) {
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Each new holder is recorded in viewHolders and stays there until release(), so the list
     * grows with holders created rather than holders bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_still_template_detail_view, parent, false)
        val holder = TemplateViewHolder(view)
        holder.image?.visibility = View.VISIBLE
        viewHolders.add(holder)
        return holder
    }

    override fun onViewDetachedFromWindow(holder: TemplateViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Cleanup order: destroy the resource helper, pause and release any enabled dynamic views,
     * detach this adapter from the template's callbacks, then forget the holders.
     */
    open fun release() {
        if (resourceHelper != null) {
            resourceHelper.destroy()
        }
        for (holder in viewHolders) {
            val dynamicView: DynamicModelView? = holder.dynamicView
            if (dynamicView != null && dynamicView.isEnabled) {
                dynamicView.pause()
                dynamicView.release()
            }
        }
        template.addCallBack(null)
        viewHolders.clear()
    }

    /**
     * A null or empty id returns early; otherwise the looked-up position passes through
     * refreshItem, so a result of -1 or -2 carries the meanings given there.
     */
    fun refreshItemByUrl(resourceId: String?) {
        if (TextUtils.isEmpty(resourceId)) {
            return
        }
        val position: Int = template.findPositionByUrl(resourceId)
        refreshItem(position)
    }

    override fun onViewAttachedToWindow(holder: TemplateViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Loading of the category's resources starts before the callback is registered, and refreshes
     * come back through onDetailResourceInfoAttached.
     */
    init {
        this.appContext = context.applicationContext
        this.template = template
        this.handler = handler
        this.resourceHelper = RequestResourceHelper(this.appContext)
        this.resourceHelper.loadSingleTemplateResource(template)
        template.addCallBack(this)
    }

    /**
     * image and dynamicView are nullable so that one holder can serve both item layouts, but
     * lockFlag is non-null, so every layout used must contain detail_lock_flag.
     */
    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val layout: RelativeLayout
        val image: ImageView?
        val dynamicView: DynamicModelView?
        val lockFlag: ImageView

        init {
            layout = itemView.findViewById(R.id.template_detail_layout)
            image = itemView.findViewById(R.id.template_detail_image)
            dynamicView = itemView.findViewById(R.id.template_detail_dynamic_model_view)
            lockFlag = itemView.findViewById(R.id.detail_lock_flag)
        }
    }
}
