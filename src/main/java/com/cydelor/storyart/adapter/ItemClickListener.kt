/*
 * Handles taps on dynamic template cards by posting a TemplateClickData, carrying the position
 * fixed at bind time and the adapter's template, on the adapter-to-activity bus key.
 */
package com.cydelor.storyart.adapter

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.storyart.bean.TemplateClickData

class ItemClickListener(private val adapter: DynamicTemplateAdapter, private val position: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        LiveEventBus.get<TemplateClickData>("TEMPLATE_DETAIL_ADAPTER_TO_ACTIVITY_KEY")
            .post(TemplateClickData(position, adapter.template))
    }
}
