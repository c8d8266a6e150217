/*
 * Handles taps on thumbnail images by posting a TemplateClickData, carrying the position captured
 * at bind time and the adapter's template, on the adapter-to-activity bus key.
 */
package com.cydelor.storyart.adapter

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.storyart.bean.TemplateClickData

class TemplateClickListener(private val adapter: BaseTemplateAdapter2, private val position: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        LiveEventBus.get<TemplateClickData>("TEMPLATE_DETAIL_ADAPTER_TO_ACTIVITY_KEY")
            .post(TemplateClickData(position, adapter.template))
    }
}
