/*
 * Reports thumbnail loading to the screen over LiveEventBus. The first successful load sets the
 * adapter's loadingFinished and posts HIDE_LOADING followed by LOADING_FINISH, while later
 * successes post nothing. Both callbacks return false, so Glide still delivers the image or error
 * to the target.
 */
package com.cydelor.storyart.adapter

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.storyart.app.vm.TemplateDetailLoadingStatusEnum

class GlideLoadListener(private val adapter: BaseTemplateAdapter2) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        if (!adapter.loadingFinished) {
            adapter.loadingFinished = true
            LiveEventBus.get<TemplateDetailLoadingStatusEnum>("TEMPLATE_DETAIL_LOADING_STATUS_KEY")
                .post(TemplateDetailLoadingStatusEnum.HIDE_LOADING)
            LiveEventBus.get<TemplateDetailLoadingStatusEnum>("TEMPLATE_DETAIL_LOADING_STATUS_KEY")
                .post(TemplateDetailLoadingStatusEnum.LOADING_FINISH)
        }
        // Returning false lets Glide go on to set the drawable on the target as usual.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Failures hide the loading state but leave the flag alone, so a later success still finishes it.
        if (!adapter.loadingFinished) {
            LiveEventBus.get<TemplateDetailLoadingStatusEnum>("TEMPLATE_DETAIL_LOADING_STATUS_KEY")
                .post(TemplateDetailLoadingStatusEnum.HIDE_LOADING)
        }
        return false
    }
}
